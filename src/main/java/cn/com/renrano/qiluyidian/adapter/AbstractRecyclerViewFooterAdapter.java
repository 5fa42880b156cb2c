package cn.com.renrano.qiluyidian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Adapter positions run: top (if set), then items, then footer (if set and shown). For example,
 * top plus 3 items plus footer gives 5 rows, and row 4 is the footer.
 */
public abstract class AbstractRecyclerViewFooterAdapter<VH extends RecyclerView.ViewHolder, I, F, T> extends RecyclerView.Adapter<VH> {

    /**
     * Negative so they never clash with an index. Only TOP, FOOTER and ITEM are returned by
     * getItemViewType.
     */
    protected static final int TYPE_EMPTY = -4;
    protected static final int TYPE_FOOTER = -3;
    protected static final int TYPE_TOP = -2;
    protected static final int TYPE_ITEM = -1;

    /**
     * Starts as an immutable empty list, so addDataPosition needs a mutable list from setItems
     * first.
     */
    private List<I> items = Collections.emptyList();
    private F footer;
    private T top;
    private boolean showFooter = true;


    /**
     * Create item view holder
     * 创建 view holder
     * @param parent   item parent view
     *                 父类 view
     * @param viewType type
     *                 类型
     * @return the view holder implemented for items
     * view holder 实体类
     */
    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Create footer view holder
     * @param parent footer's parent view
     * @param viewType type
     * @return the view holder implemented for footer
     */
    protected abstract VH onCreateFooterViewHolder(ViewGroup parent, int viewType);//footer 类型

    /**
     * Create top view holder
     * @param parent top's parent view
     * @param viewType type
     * @return the view holder implemented for top
     */
    protected abstract VH onCreateTopViewHolder(ViewGroup parent, int viewType);//top 类型

    /**
     * Bind the item view holder
     *  view holder 需要实现的数据
     * @param holder the created view holder
     *               view holder 实体
     */
    protected abstract void onBindItemViewHolder(VH holder, int position);

    /**
     * Bind the footer view holder
     * @param holder the created view holder
     */
    protected abstract void onBindFooterViewHolder(VH holder, int position);//footer

    /**
     * Bind the top view holder
     * @param holder the created view holder
     */
    protected abstract void onBindTopViewHolder(VH holder, int position);//top

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH viewHolder;
        if (isTopType(viewType)) {
           viewHolder = onCreateTopViewHolder(parent, viewType);
        } else
            if (isFooterType(viewType)) {
            viewHolder = onCreateFooterViewHolder(parent, viewType);
        }else{
            viewHolder = onCreateItemViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (isTopPosition(position)) {
            onBindTopViewHolder(holder, position);
        }else {
            if (isFooterPosition(position)) {
                onBindFooterViewHolder(holder, position);
            }else {
                onBindItemViewHolder(holder, position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ITEM;

        if (isTopPosition(position)) {
            type = TYPE_TOP;
        }
        // Top and footer never share a position. Each adds a row, so with both present the count
        // is at least 2.
        if (isFooterPosition(position)) {
            type = TYPE_FOOTER;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        int itemCount = items.size();
        if (hasTop()) {
            itemCount++;
        }
        if (hasFooter()) {
            itemCount++;
        }
        return itemCount;
    }

    /**
     * Takes an adapter position and skips the top row. With a top and 3 items, position 2 gives
     * items.get(1). Pass only item positions, because the footer position lies past the list.
     */
    public I getItem(int position){
        int pos = position;
        if (hasTop() && hasItems()) {
            pos--;
        }
        I item = items.get(pos);
        return item;
    }

    /**
     * Adapter position of the last item. With a top and 3 items this is 3; without a top it is 2,
     * or -1 when the list is empty.
     */
    public int getLastPosition() {
        if(hasTop()&&items!=null){
            return  items.size();
        }
        return items!=null?items.size()-1:0;
    }
    public void addDataPosition(int position,I data){
        items.add(position,data);
        notifyItemInserted(hasTop() ? position + 1 : position);
    }

    /**
     * Same shift as getItem: one less when a top exists and the list is not empty.
     */
    public int getItemPosition(int position){
        int pos=position;
        if(hasTop()&&hasItems()){
            pos--;
        }
        return pos;
    }

    public F getFooter() {
        return footer;
    }

    public T getTop() {
        return top;
    }

    /**
     * Keeps the list itself, not a copy. Later changes to it show only after a notify.
     */
    public void setItems(List<I> items) {
        validateItems(items);
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh; the footer appears on the next notify, for example from showFooter().
     */
    public void setFooter(F footer) {
        this.footer = footer;
    }

    public void setTop(T top) {
        this.top = top;
        notifyDataSetChanged();
    }

    public void showFooter() {
        showFooter = true;
        notifyDataSetChanged();
    }

    public void hideFooter() {
        showFooter = false;
        notifyDataSetChanged();
    }

    public void removeData(int position){
        if(items!=null&&items.size()>position){
            items.remove(position);
            notifyItemRemoved(hasTop() ? position + 1 : position);
        }
    }

    /**
     * Depends on getItemCount, so the result changes with showFooter and hideFooter.
     */
    public boolean isFooterPosition(int position) {
        int lastPosition = getItemCount() - 1;
        return hasFooter() && position == lastPosition;
    }

    public boolean isTopPosition(int position) {
        return hasTop() && position == 0;
    }

    protected boolean isFooterType(int viewType) {
        return viewType==TYPE_FOOTER;
    }

    protected boolean isTopType(int viewType) {
        return viewType==TYPE_TOP;
    }


    protected boolean hasFooter() {
        return getFooter() != null && showFooter;
    }

    protected boolean hasTop() {
        return getTop() != null;
    }


    private boolean hasItems() {
        return items.size() > 0;
    }


    private void validateItems(List<I> items) {
        if (items == null) {
            throw new IllegalArgumentException("You can't use a null List<Item> instance.");
        }
    }

}
