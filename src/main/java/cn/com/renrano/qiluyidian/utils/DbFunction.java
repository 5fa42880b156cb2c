/*
 * Wraps a DbUtils handle to keep two kinds of local records. The first is cached news JSON, keyed
 * by the string newsId + "_" + newsType. The second is marker rows that remember which comments,
 * likes, collections and live items the user has acted on. Save methods build an entity, stamp it
 * with CommonUtil.getTimestamp() and call saveOrUpdate; lookups either count matching rows or
 * fetch one by id. Every DbException is caught and printed, so callers see a failure only as null,
 * false or a missing row.
 */
package cn.com.renrano.qiluyidian.utils;

import cn.com.renrano.qiluyidian.entities.CircleCommentCheckEntity;
import cn.com.renrano.qiluyidian.entities.IntelligencelikeClike;
import cn.com.renrano.qiluyidian.entities.LiveChatRoomClike;
import cn.com.renrano.qiluyidian.entities.LiveScreneClike;
import cn.com.renrano.qiluyidian.entities.MyselfNewCommentNoAllowEntity;
import cn.com.renrano.qiluyidian.entities.NewsBeautyCheckEntity;
import cn.com.renrano.qiluyidian.entities.NewsBeautyCollectionEntity;
import cn.com.renrano.qiluyidian.entities.NewsCheckEntity;
import cn.com.renrano.qiluyidian.entities.NewsCommentCheckEntity;
import cn.com.renrano.qiluyidian.entities.NewsDetailEntity;
import cn.com.renrano.qiluyidian.entities.NewsDetailFaverEntity;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.libs.xutildata.db.sqlite.Selector;
import cn.com.renrano.qiluyidian.libs.xutildata.db.sqlite.WhereBuilder;
import cn.com.renrano.qiluyidian.libs.xutildata.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：数据库处理方法
 */
public class DbFunction {

    /**
     * 缓存存储时间10天
     */
    public static final int CACHE_TIME = 864000;
    /**
     * Fixed switch read by rangeDeleteNewsData; the random gate in isCollectDB is checked before
     * it.
     */
    public static final boolean DELETE_CACHE = true;
    /**
     * Database handle supplied by the caller; every method here goes through it, and none of them
     * closes it.
     */
    private DbUtils db;

    public DbFunction(DbUtils db) {
        this.db = db;
    }

    //清除过期缓存
    public void rangeDeleteNewsData() {
        // Runs the prune on only a small random share of calls (see isCollectDB), which keeps the
        // delete off most saves.
        if (!isCollectDB()) return;
        int currTime = CommonUtil.getTimestamp();
        // Cutoff is now minus 864000, which is 10 × 86400, the seconds in ten days. Rows with a
        // newsTime below the cutoff are removed; for example, now = 1000000 gives a cutoff of
        // 136000.
        int outTime = currTime - CACHE_TIME;
        if (DELETE_CACHE) {
            try {
                db.delete(NewsDetailEntity.class, WhereBuilder.b("newsTime", "<", outTime));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveNewsData(JSONObject jsonObject, String newsId, int newsType) {
        NewsDetailEntity entity = new NewsDetailEntity();
        // Composite key: newsId "88" with type 2 becomes "88_2", so the same id cached under two
        // types gives two separate entries.
        entity.setNewsId(newsId + "_" + newsType);
        entity.setNewsType(newsType);
        entity.setNewsTime(CommonUtil.getTimestamp());
        entity.setNewsContent(jsonObject.toString());
        Logger.i("保存缓存：" + entity.getNewsId() + "；类型：" + newsType);
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Each save is followed by the prune, which itself runs only on about 1 call in 220.
        rangeDeleteNewsData();
    }

    /**
     * Builds the same composite key as saveNewsData and looks it up in the id column. Returns null
     * when no row exists, when the query fails or when the stored text is not valid JSON.
     */
    public JSONObject findNewsData(String newsId, int newsType) {
        JSONObject jsonObject = null;
        try {
            String id = newsId + "_" + newsType;
            Logger.i("读取缓存：" + id);
            NewsDetailEntity entity = db.findFirst(Selector.from(NewsDetailEntity.class)
                    .where("id", "=", id));
            if (entity != null) {
                String content = entity.getNewsContent();
                Logger.i("缓存读取到的数据：" + content);
                try {
                    jsonObject = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Checks existence by row count using the same newsId_type key; here the id is an int and the
     * type a String, so 5 and "1" give "5_1". A query failure is logged and reported as false.
     */
    public boolean newsIsExist(int newsId, String newsTYpe) {
        boolean isExist = false;
        String id = newsId + "_" + newsTYpe;
        try {
            long num = db.count(Selector.from(NewsDetailEntity.class).where("id", "=", id));
            if (num > 0) {
                isExist = true;
            }
            Logger.i(id + "个数为：" + num);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * Random gate: Math.random() * 1000 lies in [0, 1000), Math.round brings it to 0..1000, and
     * only 996..1000 pass. That needs a raw value of at least 995.5, so about 0.45% of calls
     * return true.
     */
    public static boolean isCollectDB() {
        double per = Math.round(Math.random() * 1000);
        return (int) per > 995;
    }

    /**
     * 保存点击过的评论
     */
    public void saveCommentData(String commentId,String newId) {
        // Records a tapped comment with the current timestamp.
        NewsCommentCheckEntity entity = new NewsCommentCheckEntity();
        entity.setCommentId(commentId);
        entity.setCommentTime(CommonUtil.getTimestamp());
        entity.setNewId(newId);
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // This prune deletes old NewsDetailEntity rows only, never the comment records saved here.
        rangeDeleteNewsData();
    }
    /**
     * 查询是否点击过该评论
     */
    public boolean newsCommentIsExist(int commentId) {
        boolean isExist = false;
        try {
            // Matches the numeric comment id against the id column; a DbException is treated the
            // same as not found.
            long num = db.count(Selector.from(NewsCommentCheckEntity.class).where("id", "=", commentId));
            if (num > 0) {
                isExist = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isExist;
    }


    /**
     * 保存点击过的点赞按钮
     */
    public void saveNewsCheckData(String newId) {
        NewsCheckEntity entity = new NewsCheckEntity();
        // Only the news id and the time are set; newsCheckIsExist later counts rows whose id
        // column equals the given number.
        entity.setCommentTime(CommonUtil.getTimestamp());
        entity.setNewId(newId);
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        rangeDeleteNewsData();
    }
    /**
     * 查询是否点击过点赞按钮
     */
    public boolean newsCheckIsExist(int commentId) {
        boolean isExist = false;
        try {
            long num = db.count(Selector.from(NewsCheckEntity.class).where("id", "=", commentId));
            if (num > 0) {
                isExist = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isExist;
    }



    /**
     * 保存审核中的评论
     */
    public void saveNewCommentNoAllowData(String newId,String commentName,String commentTime,String commentContent) {
        MyselfNewCommentNoAllowEntity entity = new MyselfNewCommentNoAllowEntity();
        // The news id is stored in the commentId field.
        entity.setCommentId(newId);
        entity.setCommentName(commentName);
        entity.setCommentTime(commentTime);
        entity.setCommentContent(commentContent);
        // The like count starts as the text "0" because the comment is still pending.
        entity.setCommentPriseNum("0");
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 查询是否评论过
     */
    public boolean newsCommentNoAllowIsExist(int newId) {
        boolean isExist = false;
        try {
            // Counts rows by id; a query failure reads as not commented.
            long num = db.count(Selector.from(MyselfNewCommentNoAllowEntity.class).where("id", "=", newId));
            if (num > 0) {
                isExist = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * 查询审核中的新闻评论
     */

    public List<MyselfNewCommentNoAllowEntity> getNewsCommentNoAllowEnityList(){
        // Starts as an empty list and also replaces a null result from findAll, so callers always
        // get a list, which is empty when nothing is stored or the query fails.
        List<MyselfNewCommentNoAllowEntity> list = new ArrayList<>();
        try {
            list = db.findAll(MyselfNewCommentNoAllowEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(list==null){
            list = new ArrayList<>();
        }
        return  list;
    }

    /***
     * 删除数据库中审核评论
     **/

    public void deleteMyselfNewCommentNoAllowEntity(String id){
        try {
            // Removes one pending comment by id; a failure is only logged, and nothing is reported
            // back.
            db.deleteById(MyselfNewCommentNoAllowEntity.class,id);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    /**
     * 保存点赞
     */
    public void saveNewsBeautyCheckData(String newId, String type) {
        // Saves a like marker carrying the item id and its type; newsBeautyCheckIsExist reads it
        // back by numeric id.
        NewsBeautyCheckEntity entity = new NewsBeautyCheckEntity();
        entity.setCommentTime(CommonUtil.getTimestamp());
        entity.setNewId(newId);
        entity.setCommentType(type);
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 查询是否点击过点赞按钮
     */
    public NewsBeautyCheckEntity newsBeautyCheckIsExist(int commentId) {
        NewsBeautyCheckEntity entity = null;
        try {
            // The returned entity is null when the lookup throws or finds nothing; callers test
            // for null to learn whether the like exists.
            entity = db.findById(NewsBeautyCheckEntity.class, commentId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 保存收藏
     */
    public void saveNewsBeautyCollectionCheckData(String newId, String type) {
        // Same shape as the like marker but kept in the collection table, so likes and collections
        // are tracked separately.
        NewsBeautyCollectionEntity entity = new NewsBeautyCollectionEntity();
        entity.setCommentTime(CommonUtil.getTimestamp());
        entity.setNewId(newId);
        entity.setCommentType(type);
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 查询是否收藏
     */
    public NewsBeautyCollectionEntity newsBeautyCollCheckIsExist(int commentId) {
        NewsBeautyCollectionEntity entity = null;
        try {
            // Returns null on a lookup failure as well as when no row exists, so the two cases
            // can't be told apart.
            entity = db.findById(NewsBeautyCollectionEntity.class, commentId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }


    /**
     * 保存智能点赞
     */
    public void saveIntelligenceCheckDate(String newId, String type) {
        // Intelligence likes follow the same save and lookup-by-id pattern in a table of their
        // own.
        IntelligencelikeClike entity = new IntelligencelikeClike();
        entity.setCommentTime(CommonUtil.getTimestamp());
        entity.setNewId(newId);
        entity.setCommentType(type);
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 查询是否点击智能点赞
     */
    public IntelligencelikeClike isClickIntelligenceComment(int commentId) {
        IntelligencelikeClike entity = null;
        try {
            entity = db.findById(IntelligencelikeClike.class, commentId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }


    /**
     * 保存点赞，新闻详情推荐
     */
    public void saveNewsFaver(String newId, String type) {
        // This table uses the newsId, newsTime and newstype fields instead of the
        // newId/commentTime set the other markers use.
        NewsDetailFaverEntity entity = new NewsDetailFaverEntity();
        entity.setNewsTime(CommonUtil.getTimestamp());
        entity.setNewsId(newId);
        entity.setNewstype(type);
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询是否点赞
     */
    public NewsDetailFaverEntity isFaver(int commentId) {
        NewsDetailFaverEntity entity = null;
        try {
            entity = db.findById(NewsDetailFaverEntity.class, commentId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 保存圈子评论帖子
     */
    public void saveCirclePostCheckData(String commentId, String type) {
        CircleCommentCheckEntity entity = new CircleCommentCheckEntity();
        entity.setCommentTime(CommonUtil.getTimestamp());
        // Every circle record gets the fixed news id "1", so commentId is what tells the records
        // apart.
        entity.setNewId("1");
        entity.setCommentId(commentId);
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 保存直播喜欢
     */
    public void saveLiveScreneCheckDate(String newId, String type) {
        // Live-scene likes are stored with id, type and time, and are read back by
        // isClickLiveClike.
        LiveScreneClike entity = new LiveScreneClike();
        entity.setCommentTime(CommonUtil.getTimestamp());
        entity.setNewId(newId);
        entity.setCommentType(type);
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 查询是否圈子点赞评论帖子
     */
    public CircleCommentCheckEntity circlePostCheckIsExist(int commentId) {
        CircleCommentCheckEntity entity = null;
        try {
            // Looks up a circle record by numeric id; null means not found or failed.
            entity = db.findById(CircleCommentCheckEntity.class, commentId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 查询是否直播喜欢
     */
    public LiveScreneClike isClickLiveClike(int commentId) {
        LiveScreneClike entity = null;
        try {
            entity = db.findById(LiveScreneClike.class, commentId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }
    /**
     * 查询是否喜欢聊天室评论帖子
     */
    public LiveChatRoomClike isClickLiveChatroomClike(int commentId) {
        LiveChatRoomClike entity = null;
        try {
            // Chat-room likes are looked up by id in their own table, which is filled by
            // saveLiveChatroomCheckDate.
            entity = db.findById(LiveChatRoomClike.class, commentId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 保存聊天室喜欢
     */
    public void saveLiveChatroomCheckDate(String newId, String type) {
        // Same save pattern as the live-scene like but kept in the chat-room table.
        LiveChatRoomClike entity = new LiveChatRoomClike();
        entity.setCommentTime(CommonUtil.getTimestamp());
        entity.setNewId(newId);
        entity.setCommentType(type);
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
