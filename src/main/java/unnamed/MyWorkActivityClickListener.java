package unnamed;

import android.app.Dialog;
import android.view.View;


import com.obroto.audiosynthesis.R;
import com.obroto.audiosynthesis.activity.MyWorkActivity;
import com.obroto.audiosynthesis.http.response.WorkBean;
import com.obroto.audiosynthesis.widget.ClearEditText;

import kotlin.jvm.internal.Intrinsics;

public final class MyWorkActivityClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public final void onClick(View view) {
        // type 0 dismisses the bottom sheet, 1 fills and shows the rename dialog; other values
        // throw a NullPointerException.
        switch(this.type) {
            case 0:
                MyWorkActivity.getBottomSheetDialog((MyWorkActivity)this.target).dismiss();
                return;
            case 1:
                // Falls back to an empty field when no work is selected or it has no title.
                String name = "";
                Dialog dialog = ((MyWorkActivity)this.target).renameWorkDialog;
                // The rename dialog must be set before a type 1 click, or an
                // uninitialized-property error is thrown.
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("renameWorkDialog");
                    throw null;
                }
                WorkBean work = ((MyWorkActivity)this.target).getSelectedWork();
                if (work != null) {
                    String title = work.getTitle();
                    if (title != null) {
                        name = title;
                    }
                }

                ((ClearEditText)dialog.findViewById(R.id.et_device_code)).setText((CharSequence)name);
                Dialog renameDialog = ((MyWorkActivity)this.target).renameWorkDialog;
                if (renameDialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("renameWorkDialog");
                    throw null;
                }
                renameDialog.show();
                return;
            default:
                throw null;
        }
    }

    public MyWorkActivityClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
