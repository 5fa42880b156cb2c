package cn.com.renrano.qiluyidian.obj;

/**
 * 搜索结果中的新闻. It carries exactly the fields of News (Gson keys included); it stays a type of its
 * own because the search holders have fillSearchDate overloads for it that read newstitle, next
 * to the News ones that read conenttitle.
 */
public class SearchNewsObj extends News {
}
