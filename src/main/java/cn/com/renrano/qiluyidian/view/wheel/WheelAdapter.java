package cn.com.renrano.qiluyidian.view.wheel;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    /** 
     * Gets a wheel item by index
     * @param index the item index
     * @return the wheel string
     */
    String getItem(int index);
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Gets maximum item length.
     * @return the maximum item length
     */
    int getMaximumLength();
}
