/*
 * Keeps a static cache of NewsPage objects keyed by page id and merges freshly loaded news into
 * the cached lists. A page must be cached through addPageInstance before addTopPageData or
 * addContentPageList run for that id, because both fetch the cached page and use it directly. The
 * wipeOffRepeat methods merge by id: a new item that matches an old one overwrites it in place and
 * leaves the batch, and the returned list holds only the items not seen before.
 */
package cn.com.renrano.qiluyidian.control;

import cn.com.renrano.qiluyidian.obj.IntelligenceObj;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.NewsPage;
import cn.com.renrano.qiluyidian.obj.TopNews;
import cn.com.renrano.qiluyidian.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NewsPageManager {

	public static final int TOP_PAGE = 0;
	public static final int LIST_PAGE = 1;
	/** News Page State Hash Map */
	private static HashMap<String, NewsPage> pageHashMap = new HashMap<String, NewsPage>();

	public static NewsPage getPageInstance(String pageId) {
		// A null id turns into the text "null" here, so every null id shares one cache entry.
		String key = String.valueOf(pageId);
		NewsPage newsPage = pageHashMap.get(key);
		return newsPage;
	}

	public static void addPageInstance(String pageId,NewsPage newsPage){
		String key = String.valueOf(pageId);
		NewsPage n=pageHashMap.get(key);
		// An already cached page keeps its identity and only takes over the new page's two lists.
		// Code holding the old reference therefore sees the new data.
		if(n==null){
			pageHashMap.put(key, newsPage);
		}else{
			n.setContentNewsList(newsPage.getContentNewsList());
			n.setTopNewsList(newsPage.getTopNewsList());
			pageHashMap.put(pageId, n);
		}
	}
	
	public static void addTopPageData(String pageId, ArrayList<TopNews> newsList) {
		// If the id was never added, newsPage is null and the next line throws
		// NullPointerException.
		NewsPage newsPage = NewsPageManager.getPageInstance(pageId);
		newsPage.setTopNewsList(newsList);
		pageHashMap.put(pageId, newsPage);
	}

	/**
	 * type is only logged. The cached content list receives the replacements and newsList loses
	 * its duplicates. The returned copy holds only the new items, which are not appended to the
	 * cache.
	 */
	public static ArrayList<News> addContentPageList(String pageId, String type, List<News> newsList) {
		NewsPage newsPage = NewsPageManager.getPageInstance(pageId);
		Logger.e("addContentPageList() --------- pageNum=" + type);
		ArrayList<News> mNewsList = newsPage.getContentNewsList();
		ArrayList<News> newsLists = NewsPageManager.wipeOffRepeat(mNewsList,newsList);
		return newsLists;
	}

	// Entries already in the old list are replaced in place and dropped from the new list
	public static ArrayList<News> wipeOffRepeat(List<News> mNewsList,List<News> newsList){
		// The size can be read once because each match adds and then removes one element, so the
		// old list keeps its length.
		int newsSize=mNewsList.size();
		Iterator<News> iterator=newsList.iterator();
		 while(iterator.hasNext()){
			 News newNews=iterator.next();
			 // Example: with old [A(1), B(2)] and new [B'(2), C(3)], old becomes [A, B'], the new
			 // list becomes [C], and [C] is returned. The break means only the first matching old
			 // entry is replaced.
			 for(int i=0;i<newsSize;i++){
				 News oldNws=mNewsList.get(i);
				 if(newNews.getConentid()==oldNws.getConentid()){
					// Inserting at i shifts the old entry to i+1, and the removal that follows
					// drops it, so the net effect is a replacement at index i.
					mNewsList.add(i, newNews);
					mNewsList.remove(i+1);
					iterator.remove();
					break;
				}
			 }
		 }
		 ArrayList<News> latestList=new ArrayList<News>();
		 latestList.addAll(newsList);
		 return latestList;
	}
	
	/**
	 * Same merge as wipeOffRepeat, applied to TopNews lists.
	 */
	public static ArrayList<TopNews> wipeOffRepeatTop(List<TopNews> mNewsList,List<TopNews> newsList){
		int newsSize=mNewsList.size();
		Iterator<TopNews> iterator=newsList.iterator();
		 while(iterator.hasNext()){
			 TopNews newNews=iterator.next();
			 for(int i=0;i<newsSize;i++){
				 TopNews oldNws=mNewsList.get(i);
				 if(newNews.getConentid()==oldNws.getConentid()){
					mNewsList.add(i, newNews);
					mNewsList.remove(i+1);
					iterator.remove();
					break;
				}
			 }
		 }
		 ArrayList<TopNews> latestList=new ArrayList<TopNews>();
		 latestList.addAll(newsList);
		 return latestList;
	}
	
	/**
	 * Same merge, but matched by source id with equals. A new item whose source id is null throws
	 * NullPointerException at the comparison.
	 */
	public static ArrayList<IntelligenceObj> wipeOffRepeatInfomation(List<IntelligenceObj> mNewsList,List<IntelligenceObj> newsList){
		int newsSize=mNewsList.size();
		Iterator<IntelligenceObj> iterator=newsList.iterator();
		 while(iterator.hasNext()){
			 IntelligenceObj newNews=iterator.next();
			 for(int i=0;i<newsSize;i++){
				 IntelligenceObj oldNws=mNewsList.get(i);
				 Logger.d("newsObject.getSource_id() = " + newNews.getSource_id()+
						 " && oldNewsObject.getSource_id()"+ oldNws.getSource_id());
				 Logger.d("equals == " + newNews.getSource_id().equals(oldNws.getSource_id()));
				 if(newNews.getSource_id().equals(oldNws.getSource_id())){
					mNewsList.add(i, newNews);
					mNewsList.remove(i+1);
					iterator.remove();
					break;
				}
			 }
		 }
		 ArrayList<IntelligenceObj> latestList=new ArrayList<IntelligenceObj>();
		 latestList.addAll(newsList);
		 return latestList;
	}
	
	/**
	 * Unlike wipeOffRepeat, old entries are kept and new duplicates are dropped. The rest is
	 * appended to mNewsList, which is changed in place. Example: with old ids [1, 2] and new ids
	 * [2, 3], old becomes [1, 2, 3], and a copy of all three is returned.
	 */
	public static ArrayList<News> repeatFilter(List<News> mNewsList, List<News> newsList) {
		for (int i = 0; i < mNewsList.size(); i++) {
			News old = mNewsList.get(i);
			for (int j = 0; j < newsList.size(); j++) {
				if (old.getConentid() == newsList.get(j).getConentid()) {
					Logger.e("repeatFilter() findRepeat ---------content="
							+ old.getConenttitle() + " i=" + i + " j=" + j
							+ " oldId=" + old.getConentid() + " newId="
							+ newsList.get(j).getConentid());
					newsList.remove(j);
				}
			}
		}
		mNewsList.addAll(newsList);
		ArrayList<News> list = new ArrayList<News>();
		list.addAll(mNewsList);
		return list;
	}

	/**
	 * Uses the raw id, with no String.valueOf conversion.
	 */
	public static void removeNewsPage(String pageId) {
		pageHashMap.remove(pageId);
	}
}
