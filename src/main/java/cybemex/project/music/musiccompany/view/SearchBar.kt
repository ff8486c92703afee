/*
 * Filters a list of MusicDataEntity records by a text query typed into an inflated search field,
 * and hands the matches to a callback. changeStock sets the stock and setCallBack sets the
 * receiver. search(info) walks the stock, keeps the entries that matchesSearch accepts, and
 * invokes the callback with a new list. When onSearchClick is set, the search button, the IME
 * search action and search() pass the raw text to it instead of filtering. When it is null,
 * filtering also runs on every text change. Emptying the field fires onClearListener.
 */
package cybemex.project.music.musiccompany.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.R
import com.mirezo.action.Keepable
import cybemex.project.music.daoentity.MusicDataEntity

class SearchBar : LinearLayout, Keepable {

    /**
     * Replaced by reference in changeStock and empty until then, so any search before that yields
     * an empty list.
     */
    private var stockList: ArrayList<MusicDataEntity> = arrayListOf()

    /**
     * Defaults to a no-op, so search can run before setCallBack is called.
     */
    private var callback: ((data: ArrayList<MusicDataEntity>) -> Unit) = {}

    constructor (context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }

    fun changeStock(stockList: ArrayList<MusicDataEntity>) {
        this.stockList = stockList
    }

    fun setCallBack(callback: (data: ArrayList<MusicDataEntity>) -> Unit) {
        this.callback = callback
    }

    fun getEditText(): EditText? {
        return mEditText
    }

    private var mEditText: EditText? = null
    private var mSearch: ImageView? = null
    public var onSearchClick: ((searchInfo: String) -> Unit)? = null
    public var onClearListener: ((searchInfo: String) -> Unit)? = null
    /**
     * Runs from the constructor, so mEditText and mSearch are bound before any public method reads
     * them.
     */
    private fun init() {
        addView(View.inflate(context, R.layout.layout_fm_view_music_search_bar, null), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        mEditText = findViewById<EditText>(R.id.txt_search_info_fm)
        mSearch = findViewById<ImageView>(R.id.btn_search_fm)
        mEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Filtering runs live only when onSearchClick is null; an external handler is told
            // only on an explicit search. An empty field, including one emptied by
            // clearSearchInfo, notifies onClearListener.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (onSearchClick == null) {
                    search(s.toString())
                }
                if (TextUtils.isEmpty(s.toString()))
                    onClearListener?.invoke(s.toString())
            }
        })

        mSearch?.setOnClickListener {
            if (onSearchClick != null) {
                onSearchClick?.invoke(mEditText?.text.toString())
            } else {
                search(mEditText?.text.toString())
            }
            mEditText?.clearFocus()
            hideKeyBoard()
        }
        mEditText?.setOnEditorActionListener { textView, actionId, event ->
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                if (onSearchClick != null) {
                    onSearchClick?.invoke(mEditText?.text.toString())
                } else {
                    search(mEditText?.text.toString())
                }
                mEditText?.clearFocus()
                hideKeyBoard()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
    }

    fun search() {
        if (onSearchClick != null) {
            onSearchClick?.invoke(mEditText?.text.toString())
        } else {
            search(mEditText?.text.toString())
        }
    }

    /**
     * Matching uses case-sensitive contains: query "Love" accepts the song "Love Song" but not
     * "love song".
     */
    private fun matchesSearch(s: String, entity: MusicDataEntity): Boolean {
        // Matches when the song or author name contains the query, or the query is empty
        if (entity.song_name.contains(s)) {
            return true
        }
        if (entity.author_name.contains(s)) {
            return true
        }
        if (TextUtils.isEmpty(s))
            return true
        return false
    }

    /**
     * Keeps stock order. For example, stock [A by X, B by Y] with query "Y" yields [B].
     */
    public fun search(info: String) {
        val searchList = arrayListOf<MusicDataEntity>()
        for (entity in stockList) {
            if (matchesSearch(info, entity)) {
                searchList.add(entity)
            }
        }
        callback.invoke(searchList)
    }

    private fun hideKeyBoard() {
        try {
            // If the lookup or cast throws, the exception is printed and the keyboard is left as
            // it is.
            val imm = mEditText?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mEditText?.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The empty text reaches the TextWatcher, so onClearListener fires and, in local mode, a
     * search returns the whole stock.
     */
    fun clearSearchInfo() {
        mEditText?.setText("")
    }
}
