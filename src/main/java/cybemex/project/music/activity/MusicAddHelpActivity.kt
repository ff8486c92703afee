package cybemex.project.music.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.R

import cybemex.project.common.activity.SafeActivity

/**
 * 本地音乐添加帮助: tells where local music files must be put to be found by the scan.
 */
class MusicAddHelpActivity : SafeActivity() {

    companion object {
        @JvmStatic
        fun Launch(context: Context) {
            context.startActivity(Intent(context, MusicAddHelpActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_music_add_help_activity)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
    }
}
