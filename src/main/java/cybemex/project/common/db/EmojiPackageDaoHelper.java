/*
 * Caches emoji packages per user in a greenDAO table, converting between the stored
 * EmojiPackageEntity and EmotionPackage through EmotionPackageUtils. Every lookup filters on user
 * id, and single-row lookups also filter on package type, so callers should expect at most one row
 * per user and type. addEmojiPackage replaces a stored row only when its revision differs,
 * removeEmojiPackage deletes the matching row, and getEmojiList converts every row of a user back
 * into packages. Each method does nothing, or returns null, when the user id is empty or no DAO
 * was given.
 */
package cybemex.project.common.db;

import android.text.TextUtils;

import com.mirezo.ToolKit;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.db.entity.EmojiPackageEntity;
import cybemex.project.common.db.gen.EmojiPackageEntityDao;
import cybemex.project.emotion.model.EmotionPackage;
import cybemex.project.emotion.utils.EmotionPackageUtils;

public class EmojiPackageDaoHelper implements Destroyable {
    /*
    * 相关逻辑helper
    * */

    private EmojiPackageEntityDao mEmojiPackageEntityDao;

    public EmojiPackageDaoHelper(EmojiPackageEntityDao emojiPackageEntityDao) {
        this.mEmojiPackageEntityDao = emojiPackageEntityDao;
    }

    /**
     * Returns the one row for this user and type, or null for an empty userId, a missing DAO or no
     * match; greenDAO's unique() throws if more than one row matches.
     */
    public EmojiPackageEntity getEmojiEntity(String userId, String type) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (mEmojiPackageEntityDao != null) {
            return mEmojiPackageEntityDao.queryBuilder()
                    .where(EmojiPackageEntityDao.Properties.User_id.eq(userId), EmojiPackageEntityDao.Properties.Type.eq(type)).build().unique();
        } else {
            return null;
        }
    }

    /**
     * Writes only when the revision changed: with stored rev 3 and incoming rev 3 nothing happens,
     * while incoming rev 4 deletes the old row and inserts a fresh one.
     */
    public void addEmojiPackage(String userId, EmotionPackage emotionPackage) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (emotionPackage == null) {
            return;
        }
        if (mEmojiPackageEntityDao != null) {
            EmojiPackageEntity oldPackage = mEmojiPackageEntityDao.queryBuilder()
                    .where(EmojiPackageEntityDao.Properties.User_id.eq(userId), EmojiPackageEntityDao.Properties.Type.eq(emotionPackage.type)).build().unique();
            if (oldPackage != null) {
                if (oldPackage.getRev() == emotionPackage.rev) {
                    return;
                } else {
                    // Deleting before the insert below keeps a single row per user and type, which
                    // the unique() lookups in this class rely on.
                    mEmojiPackageEntityDao.delete(oldPackage);
                }
            }
        }
        EmojiPackageEntity entity = EmotionPackageUtils.turnPackageIntoDaoEntity(emotionPackage);
        // Insert is skipped when the conversion yields no entity.
        if (mEmojiPackageEntityDao != null && entity != null) {
            mEmojiPackageEntityDao.insert(entity);
        }
    }

    public void removeEmojiPackage(String userId, EmotionPackage emotionPackage) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (emotionPackage == null) {
            return;
        }
        if (mEmojiPackageEntityDao != null) {
            EmojiPackageEntity oldP = mEmojiPackageEntityDao.queryBuilder()
                    .where(EmojiPackageEntityDao.Properties.User_id.eq(userId), EmojiPackageEntityDao.Properties.Type.eq(emotionPackage.type)).build().unique();
            if (oldP != null) {
                mEmojiPackageEntityDao.delete(oldP);
            }
        }

    }

    /**
     * Converts each of the user's rows into an EmotionPackage; gives null rather than an empty
     * list when the user id is empty, the DAO is missing or no rows exist.
     */
    public ArrayList<EmotionPackage> getEmojiList(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (mEmojiPackageEntityDao != null) {
            List<EmojiPackageEntity> mList = mEmojiPackageEntityDao.queryBuilder()
                    .where(EmojiPackageEntityDao.Properties.User_id.eq(userId)).build().list();
            if (!ToolKit.isEmpty(mList)) {
                ArrayList<EmotionPackage> ans = new ArrayList<>();
                for (EmojiPackageEntity eInfo : mList) {
                    ans.add(EmotionPackageUtils.turnDaoEntityIntoPackage(eInfo));
                }
                return ans;
            }
        }
        return null;
    }

    @Override
    public void destroy() {

    }
}
