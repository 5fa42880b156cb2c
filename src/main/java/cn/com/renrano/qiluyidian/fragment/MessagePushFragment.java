/*
 * Shows the push messages read through PushDataUtil.getPushObjs, switching between the list and an
 * empty-state image when there are none. refresh() reads the messages again and updates the same
 * adapter and visibility, so it needs the views that onViewCreated assigns.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.MessagePushAdapter;
import cn.com.renrano.qiluyidian.getui.PushDataUtil;
import cn.com.renrano.qiluyidian.obj.PushObject;

import java.util.ArrayList;
import java.util.List;

public class MessagePushFragment extends Fragment {

    MessagePushAdapter adapter;
    public RecyclerView recyclerView;
    ImageView imageView;
    LinearLayoutManager recyclerViewmanager;
    List<PushObject> objects = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_push, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        imageView=(ImageView)view.findViewById(R.id.no_replay_praise);
        //RecycleView的优化操作
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter is first built over the empty starting list, and the loaded messages are
        // then passed in with setItems.
        adapter = new MessagePushAdapter(getActivity(), objects);
        recyclerView.setAdapter(adapter);
        objects = PushDataUtil.getPushObjs(getActivity());
        adapter.setItems(objects);

        // size() is called directly on the list returned by getPushObjs, so a null return would
        // throw NullPointerException here.
        recyclerView.setVisibility(objects.size()==0?View.GONE:View.VISIBLE);
        imageView.setVisibility(objects.size()==0?View.VISIBLE:View.GONE);
        // The same LinearLayoutManager instance as manager, read back from the RecyclerView.
        recyclerViewmanager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    /**
     * Throws NullPointerException if called before onViewCreated, because adapter, recyclerView
     * and imageView are null until then.
     */
    public void refresh(){
        objects = PushDataUtil.getPushObjs(getActivity());
        adapter.setItems(objects);
        recyclerView.setVisibility(objects.size()==0?View.GONE:View.VISIBLE);
        imageView.setVisibility(objects.size()==0?View.VISIBLE:View.GONE);
    }
}
