/*
 * Handles the two buttons of SetUpPolyphonicCharactersActivity. Index 0 closes it with no result
 * set. Any other index reads tv_content's current text, returns it under the "content" extra with
 * RESULT_OK, then finishes. host must be that activity, since both branches cast it.
 */
package com.obroto.audiosynthesis.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.obroto.audiosynthesis.R

class ActionClickListener(val index: Int, val host: Any):
View.OnClickListener
{
    override fun onClick(v: View?)
    {
        when(index)
        {
            0 -> (host as SetUpPolyphonicCharactersActivity).finish()
            else -> {

                // Initialize Variables
                val intent = Intent()
                val content = (host as SetUpPolyphonicCharactersActivity).findViewById<AppCompatTextView>(
                    R.id.tv_content).text.toString()

                // Hand the edited text back to the caller
                intent.putExtra("content", content)
                (host as SetUpPolyphonicCharactersActivity).setResult(Activity.RESULT_OK, intent)
                (host as SetUpPolyphonicCharactersActivity).finish()
            }
        }
    }
}
