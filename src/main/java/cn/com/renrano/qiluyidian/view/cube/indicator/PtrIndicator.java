package cn.com.renrano.qiluyidian.view.cube.indicator;

/**
 * The app's name for the Ultra-Pull-To-Refresh pull state (offsets and refresh threshold) of
 * in.srain.cube:ultra-ptr.
 */
public class PtrIndicator extends in.srain.cube.views.ptr.indicator.PtrIndicator {
}
