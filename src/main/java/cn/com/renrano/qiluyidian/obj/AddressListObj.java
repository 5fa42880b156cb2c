/*
 * Plain holder for one delivery address record: city, district, road and community names, start
 * and end info, parity, delivery state and delivery section. Every field is a String with no
 * default, so each getter returns null until it is set. Field names keep their capitalised form
 * exactly, and the accessors mirror them one to one without any checks.
 */
package cn.com.renrano.qiluyidian.obj;

public class AddressListObj {

        /**
         * Each setter stores its argument unchanged; nothing validates or trims the values.
         */
        private String PaperAddressID;
        private String CityName;
        private String DistrictName;
        private String RoadName;
        private String CommunityName;
        private String StartInfo;
        private String EndInfo;
        private String Parity;
        private String DeliveryState;
        private String DeliverySection;

        public String getPaperAddressID() {
            return PaperAddressID;
        }

        public void setPaperAddressID(String PaperAddressID) {
            this.PaperAddressID = PaperAddressID;
        }

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String CityName) {
            this.CityName = CityName;
        }

        public String getDistrictName() {
            return DistrictName;
        }

        public void setDistrictName(String DistrictName) {
            this.DistrictName = DistrictName;
        }

        public String getRoadName() {
            return RoadName;
        }

        public void setRoadName(String RoadName) {
            this.RoadName = RoadName;
        }

        public String getCommunityName() {
            return CommunityName;
        }

        public void setCommunityName(String CommunityName) {
            this.CommunityName = CommunityName;
        }

        public String getStartInfo() {
            return StartInfo;
        }

        public void setStartInfo(String StartInfo) {
            this.StartInfo = StartInfo;
        }

        public String getEndInfo() {
            return EndInfo;
        }

        public void setEndInfo(String EndInfo) {
            this.EndInfo = EndInfo;
        }

        public String getParity() {
            return Parity;
        }

        public void setParity(String Parity) {
            this.Parity = Parity;
        }

        public String getDeliveryState() {
            return DeliveryState;
        }

        public void setDeliveryState(String DeliveryState) {
            this.DeliveryState = DeliveryState;
        }

        public String getDeliverySection() {
            return DeliverySection;
        }

        public void setDeliverySection(String DeliverySection) {
            this.DeliverySection = DeliverySection;
        }
}
