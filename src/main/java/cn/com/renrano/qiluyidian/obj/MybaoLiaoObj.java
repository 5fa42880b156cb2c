/*
 * Data holder for one entry in a user's list of submitted items: source id and title, publish
 * time, a reply flag and two image flags, all kept as strings.
 */
package cn.com.renrano.qiluyidian.obj;

public class MybaoLiaoObj {
	private String source_id;
		public String getSource_id() {
			return source_id;
		}
		public void setSource_id(String source_id) {
			this.source_id = source_id;
		}
		public String getSource_title() {
			return source_title;
		}
		public void setSource_title(String source_title) {
			this.source_title = source_title;
		}
		public String getPublish_time() {
			return publish_time;
		}
		public void setPublish_time(String publish_time) {
			this.publish_time = publish_time;
		}
		public String getIs_reply() {
			return is_reply;
		}
		public void setIs_reply(String is_reply) {
			this.is_reply = is_reply;
		}
		private String source_title;
		private String publish_time;
		private String is_reply;

		/**
		 * img_flag and has_img start as empty strings and are package-private, while the other
		 * fields are private and start null.
		 */
		String img_flag = "";
		public String getImg_flag() {
			return img_flag;
		}
		public void setImg_flag(String img_flag) {
			this.img_flag = img_flag;
		}
		public String getHas_img() {
			return has_img;
		}
		public void setHas_img(String has_img) {
			this.has_img = has_img;
		}
		String 	has_img = "";
		
}
