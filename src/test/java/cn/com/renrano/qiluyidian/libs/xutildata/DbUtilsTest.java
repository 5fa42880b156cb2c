/*
 * Tests the SQLite ORM held by MyApplication through the DbFunction wrapper the app stores data
 * with. They check news caching keyed by id and type, time-based pruning of cached news, and the
 * lookups for likes and comments. Every test shares the same DbUtils instance, taken in setUp.
 */
package cn.com.renrano.qiluyidian.libs.xutildata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.entities.NewsDetailEntity;
import cn.com.renrano.qiluyidian.libs.xutildata.db.sqlite.Selector;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's ORM over SQLite, through the entities and DbFunction calls the app stores with. */
@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    /**
     * The application's own DbUtils, so the tests use the same database the app does.
     */
    private DbUtils db;
    private DbFunction dbFunction;

    @Before
    public void setUp() {
        db = MyApplication.getInstance().getDbUtils();
        dbFunction = new DbFunction(db);
    }

    @Test
    public void newsCacheSavedAgainReplacesItsRow() throws Exception {
        // The same id and type are saved twice; the second save must overwrite the first rather
        // than add a row.
        dbFunction.saveNewsData(new JSONObject("{\"title\":\"旧\"}"), "7", 2);
        dbFunction.saveNewsData(new JSONObject("{\"title\":\"新\"}"), "7", 2);
        // A different type for the same id gives a separate row.
        dbFunction.saveNewsData(new JSONObject("{\"title\":\"视频\"}"), "7", 3);

        assertEquals("新", dbFunction.findNewsData("7", 2).getString("title"));
        // The row key joins id and type with an underscore, so id 7 with type 2 is "7_2".
        assertEquals(1, db.count(Selector.from(NewsDetailEntity.class).where("id", "=", "7_2")));
        // Two rows in total: 7_2, now holding the newer title, and 7_3.
        assertEquals(2, db.findAll(NewsDetailEntity.class).size());
        // Here the id is passed as an int and the type as a string, yet the call still matches row
        // 7_3.
        assertTrue(dbFunction.newsIsExist(7, "3"));
        // Type 4 was never saved, so the lookup returns null.
        assertNull(dbFunction.findNewsData("7", 4));
    }

    @Test
    public void cachePruningDeletesOnlyRowsOlderThanTheCutOff() throws Exception {
        // 99000 is older than the cut-off only as a number, not as text; new_1 is an hour inside it
        save("old_1", 99000);
        save("new_1", CommonUtil.getTimestamp() - DbFunction.CACHE_TIME + 3600);
        // the app prunes on a random 0.45% of calls (isCollectDB): 20000 calls miss it with odds e^-90
        for (int i = 0; i < 20000; i++) {
            dbFunction.rangeDeleteNewsData();
        }

        // Once pruning has run, only the row inside the cut-off is left.
        List<NewsDetailEntity> left = db.findAll(NewsDetailEntity.class);
        assertEquals(1, left.size());
        assertEquals("new_1", left.get(0).getNewsId());
    }

    @Test
    public void likesAndCommentsFoundByTheNumericIdsCallersPass() {
        dbFunction.saveNewsBeautyCheckData("15", "1");
        dbFunction.saveCommentData("8", "15");

        // The like is saved with string id "15" and found with int 15; 150 does not match, so the
        // lookup is exact and not a prefix match.
        assertEquals("1", dbFunction.newsBeautyCheckIsExist(15).getCommentType());
        assertNull(dbFunction.newsBeautyCheckIsExist(150));
        // The comment saved under "8" is found by int 8, while 80 is not.
        assertTrue(dbFunction.newsCommentIsExist(8));
        assertFalse(dbFunction.newsCommentIsExist(80));
    }

    /**
     * Writes a cached news row directly, with an empty JSON body, so each test can set its own id
     * and timestamp.
     */
    private void save(String id, int time) throws Exception {
        NewsDetailEntity entity = new NewsDetailEntity();
        entity.setNewsId(id);
        entity.setNewsTime(time);
        entity.setNewsContent("{}");
        db.saveOrUpdate(entity);
    }
}
