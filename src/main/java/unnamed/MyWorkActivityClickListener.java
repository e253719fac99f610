/*
 * Click handler bound to a MyWorkActivity: type 0 dismisses its bottom sheet, and type 1 opens the
 * rename dialog with the text field filled in from the selected work's title.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;


import com.obroto.audiosynthesis.R;
import com.obroto.audiosynthesis.activity.MyWorkActivity;
import com.obroto.audiosynthesis.http.response.WorkBean;
import com.obroto.audiosynthesis.widget.ClearEditText;

public final class MyWorkActivityClickListener implements View.OnClickListener {
    public final int type;
    public final MyWorkActivity target;

    @Override
    public final void onClick(View view) {
        switch(this.type) {
            case 0:
                this.target.getBottomSheetDialog().dismiss();
                return;
            case 1:
                // Empty fallback: if no work is selected or its title is null, the field shows
                // blank instead of the previous text.
                String name = "";
                Dialog dialog = this.target.getRenameWorkDialog();
                WorkBean work = this.target.getSelectedWork();
                if (work != null) {
                    String title = work.getTitle();
                    if (title != null) {
                        name = title;
                    }
                }

                ((ClearEditText)dialog.findViewById(R.id.et_device_code)).setText(name);
                dialog.show();
                return;
            default:
                // Only types 0 and 1 are handled; any other value throws when clicked.
                throw new NullPointerException();
        }
    }

    public MyWorkActivityClickListener(int type, MyWorkActivity target) {
        this.type = type;
        this.target = target;
    }
}
