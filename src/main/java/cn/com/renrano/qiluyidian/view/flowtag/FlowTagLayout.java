package cn.com.renrano.qiluyidian.view.flowtag;

/**
 * The tag layout that OnTagClickListener and OnTagSelectListener name as their parent; nothing in
 * the app creates one.
 */
public class FlowTagLayout {
}
