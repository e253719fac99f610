/*
 * Wires the pause picker's confirm button. It calls returnData on the picker, reads
 * fragment.pauseText, inserts that text at the cursor of the edit_content field and closes the
 * picker. The field's input filters are cleared for the insert and rebuilt by refreshEditFilters
 * afterwards.
 */
package app.polyphonic

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.listener.CustomListener
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.DubbingFragment

class PauseInsertListener(
    private val fragment: DubbingFragment
) : CustomListener {
    override fun customLayout(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_insert_pause_confirm).setOnClickListener {
            fragment.pausePicker?.returnData()
            val pauseText = fragment.pauseText
            val editText = fragment.findViewCached<AppCompatEditText>(R.id.edit_content)
            // With every filter removed, none of them can reject or cut the inserted pause text;
            // refreshEditFilters runs once the text is in.
            editText.filters = emptyArray()

            val editContent = fragment.findViewCached<AppCompatEditText>(R.id.edit_content)
            val cursorIndex = editContent.selectionStart
            val editableText = fragment.findViewCached<AppCompatEditText>(R.id.edit_content).editableText
            //设置光标
            fragment.findViewCached<AppCompatEditText>(R.id.edit_content).setSelection(cursorIndex)
            //根据光标位置插入
            if (cursorIndex < 0 || cursorIndex >= editableText.length) {
                editableText.append(pauseText)
            } else {
                editableText.insert(cursorIndex, pauseText)
            }
            fragment.refreshEditFilters()
            fragment.pausePicker?.dismiss()
        }
    }
}
