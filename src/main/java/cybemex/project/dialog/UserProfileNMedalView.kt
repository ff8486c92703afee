/*
 * Shows up to three medal images for a user, fetched by getDressMedal2 and applied inside
 * handler.postSafely. Tapping a shown image opens an NMedalListDialog for that medal's type.
 * destroy releases that handler.
 */
package cybemex.project.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.R
import com.garteria.picture.ImageLoader
import com.cybemex.lib_tools.view.LLinearLayout

import cybemex.project.common.effect.medal.NMedalDressBean
import cybemex.project.common.effect.medal.NMedalListDialog
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.utils.SafeHandler

class UserProfileNMedalView : LLinearLayout {

    private val ivMedal1: ImageView
    private val ivMedal2: ImageView
    private val ivMedal3: ImageView

    private val handler = SafeHandler()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_user_profile_n_medal, this, true)
        ivMedal1 = findViewById<ImageView>(R.id.iv_medal1)
        ivMedal2 = findViewById<ImageView>(R.id.iv_medal2)
        ivMedal3 = findViewById<ImageView>(R.id.iv_medal3)
     }


    fun initData(id: String) {
        ApiManager.getDressMedal2(id) { bean, e ->
            handler.postSafely {
                // With an error or a null bean nothing changes, so the images keep whatever state
                // the layout gave them.
                if (e == null && bean != null) {
                    try {
                        // The branches go by item count. Three or more shows the first three and
                        // ignores the rest; two hides the third image; one hides the second and
                        // third. With none, the first stays INVISIBLE so its space is kept, while
                        // the other two are GONE.
                        if (bean.data.size > 2) {
                            ImageLoader.load(context, bean.data[0].img, ivMedal1)
                            ImageLoader.load(context, bean.data[1].img, ivMedal2)
                            ImageLoader.load(context, bean.data[2].img, ivMedal3)
                            // Each listener reads the type from the captured bean at tap time, not
                            // when the listener is set.
                            ivMedal1.setOnClickListener {
                                val type = bean.data[0].type
                                NMedalListDialog(context, type).show()
                            }
                            ivMedal2.setOnClickListener {
                                val type = bean.data[1].type
                                NMedalListDialog(context, type).show()
                            }
                            ivMedal3.setOnClickListener {
                                val type = bean.data[2].type
                                NMedalListDialog(context, type).show()
                            }
                        } else if (bean.data.size > 1) {
                            ImageLoader.load(context, bean.data[0].img, ivMedal1)
                            ImageLoader.load(context, bean.data[1].img, ivMedal2)
                            ivMedal1.setOnClickListener {
                                val type = bean.data[0].type
                                NMedalListDialog(context, type).show()
                            }
                            ivMedal2.setOnClickListener {
                                val type = bean.data[1].type
                                NMedalListDialog(context, type).show()
                            }
                            ivMedal3.visibility = View.GONE
                        } else if (bean.data.isNotEmpty()) {
                            ImageLoader.load(context, bean.data[0].img, ivMedal1)
                            ivMedal1.setOnClickListener {
                                val type = bean.data[0].type
                                NMedalListDialog(context, type).show()
                            }
                            ivMedal2.visibility = View.GONE
                            ivMedal3.visibility = View.GONE
                        } else {
                            ivMedal1.visibility = View.INVISIBLE
                            ivMedal2.visibility = View.GONE
                            ivMedal3.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        }
    }

    fun destroy() {
        handler.release()
    }

}
