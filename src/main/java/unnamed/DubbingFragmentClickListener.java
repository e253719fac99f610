/*
 * Click handler for a DubbingFragment, where type picks the action: 0 dismisses the sheet from
 * getEmjoybottomSheetDialog, and 1 passes the anchor, emo speaker and speaker list to
 * updateSpeaker before dismissing that sheet.
 */
package unnamed;

import android.view.View;

import com.obroto.audiosynthesis.activity.DubbingFragment;

public final class DubbingFragmentClickListener implements View.OnClickListener {
    public final int type;
    public final DubbingFragment target;

    @Override
    public final void onClick(View view) {
        switch(this.type) {
            case 0:
                // A dialog never set raises an uninitialized-property error instead of dismissing.
                this.target.getEmjoybottomSheetDialog().dismiss();
                return;
            case 1:
                // The update runs before the dismiss, so the sheet stays open if updateSpeaker
                // throws.
                this.target.updateSpeaker(this.target.getAnchor(), this.target.getEmoSpeaker(), this.target.getEmoSpeakerList());
                this.target.getEmjoybottomSheetDialog().dismiss();
                return;
            default:
                // Only types 0 and 1 are handled; any other value passed to the constructor throws
                // here on click.
                throw new NullPointerException();
        }
    }

    public DubbingFragmentClickListener(int type, DubbingFragment target) {
        this.type = type;
        this.target = target;
    }
}
