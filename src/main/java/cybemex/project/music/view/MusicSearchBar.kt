/*
 * A search bar view that inflates its own layout with a text field and a search button, then
 * either passes the typed text to an external handler or filters a local list of MusicInfo. Local
 * results go to the registered callback and are also returned. While onSearchClick is null, every
 * keystroke reruns the local filter. The button, the keyboard search action (only after
 * setOnEditorAction is called) and search() all choose the same branch; the button and keyboard
 * action also clear focus and hide the keyboard.
 */
package cybemex.project.music.view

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
import cybemex.project.music.daoentity.MusicInfo

class MusicSearchBar : LinearLayout, Keepable {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    var onSearchClick: ((String) -> Unit?)? = null

    private var mEditText: EditText? = null
    private var mSearch: ImageView? = null
    /**
     * Holds the list that local searches filter; changeStock swaps in the caller's list reference.
     */
    private var stockList: List<MusicInfo> = ArrayList()

    /**
     * Starts as a no-op, so search can call it before setCallBack is used.
     */
    private var callback: ((ArrayList<MusicInfo>) -> Unit) = fun(_: ArrayList<MusicInfo>) {}

    public fun changeStock(stockList: List<MusicInfo>) {
        this.stockList = stockList
    }

    public fun setCallBack(callback: (ArrayList<MusicInfo>) -> Unit) {
        this.callback = callback
    }

    private fun init() {
        addView(View.inflate(context, R.layout.layout_fm_view_music_search_bar, null), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        mEditText = findViewById(R.id.txt_search_info_fm)
        mSearch = findViewById(R.id.btn_search_fm)
        mEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filter locally while typing only when no external search handler is set
                if (onSearchClick == null) {
                    search(s.toString())
                }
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
    }

    /**
     * Until this is called, the keyboard search action is not handled here. Returning false leaves
     * the action unconsumed.
     */
    public fun setOnEditorAction() {
        mEditText?.setOnEditorActionListener { _, actionId, _ ->
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                if (onSearchClick != null) {
                    onSearchClick?.invoke(mEditText?.text.toString())
                } else {
                    search(mEditText?.text.toString())
                }
                mEditText?.clearFocus()
                hideKeyBoard()
            }
            return@setOnEditorActionListener false
        }
    }

    public fun clearSearchInfo() {
        mEditText?.let {
            val info = it.text.toString()
            // Clearing non-empty text fires the text watcher, so with no handler set the callback
            // receives the full list again.
            if (info.isNotEmpty()) {
                it.setText("")
            }
        }
    }

    public val searchInfo: String? get() {
        return mEditText?.text?.toString()
    }

    public fun changeHint(resId: Int) {
        mEditText?.setHint(resId)
    }

    public fun search() {
        if (onSearchClick != null) {
            onSearchClick?.invoke(mEditText?.text.toString())
        } else {
            search(mEditText?.text.toString())
        }
    }

    /**
     * Case-sensitive substring test on song or author name. An empty query matches every item: ""
     * returns the whole stock list, but "Love" does not match "love song".
     */
    private fun searchMatch(s: String, info: MusicInfo): Boolean {
        if (info.song_name?.contains(s) == true || info.author_name?.contains(s) == true
                || TextUtils.isEmpty(s)) {
            return true
        }
        return false
    }

    public fun search(info: String): List<MusicInfo> {
        val list = ArrayList<MusicInfo>()
        this.stockList.forEach {
            if (searchMatch(info, it)) {
                list.add(it)
            }
        }
        // The callback receives the same list object that is returned.
        callback(list)
        return list
    }

    private fun hideKeyBoard() {
        try {
            // If mEditText is null, this cast throws, and the catch below absorbs it.
            val inputMethodManager: InputMethodManager =
                    mEditText?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(mEditText?.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
