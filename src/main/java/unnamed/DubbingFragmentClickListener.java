package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.obroto.audiosynthesis.activity.DubbingFragment;

import kotlin.jvm.internal.Intrinsics;

public final class DubbingFragmentClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public final void onClick(View view) {
        // type picks the action: 0 only dismisses the sheet, 1 updates the speaker first; any
        // other value throws a NullPointerException.
        switch(this.type) {
            case 0:
                AppCompatDialog dialog = ((DubbingFragment)this.target).emjoybottomSheetDialog;
                // A null dialog means the property was never set and raises an
                // uninitialized-property error instead of dismissing.
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("emjoybottomSheetDialog");
                    throw null;
                }
                dialog.dismiss();
                return;
            case 1:
                ((DubbingFragment)this.target).updateSpeaker(((DubbingFragment)this.target).getAnchor(), ((DubbingFragment)this.target).getEmoSpeaker(), ((DubbingFragment)this.target).getEmoSpeakerList());
                dialog = ((DubbingFragment)this.target).emjoybottomSheetDialog;
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("emjoybottomSheetDialog");
                    throw null;
                }
                dialog.dismiss();
                return;
            default:
                throw null;
        }
    }

    public DubbingFragmentClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
