/*
 * Binds a feed row that holds a horizontal strip of subscription channels plus a "more" link. The
 * strip and its container are shown only when the news item carries more than one channel. Each
 * card in the strip receives the caller's OnSubscribeListener through the adapter.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.NewsSubscribeRecyclerAdapter;
import cn.com.renrano.qiluyidian.listener.OnSubscribeListener;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.ui.Subscribe.SubscribeNumListActivity;

/**
 * 自订阅号列表
 */
public class NewsViewSubsribeListHolder extends RecyclerView.ViewHolder {
    RecyclerView recyclerView;
    TextView tvMore;
    Context context;
    NewsSubscribeRecyclerAdapter adapter;
    RelativeLayout layout;

    public NewsViewSubsribeListHolder(View view) {
        super(view);
        context = view.getContext();
        layout = (RelativeLayout) view.findViewById(R.id.layout_o);
        tvMore = (TextView) view.findViewById(R.id.tv_sub_more);
        recyclerView = (RecyclerView) view.findViewById(R.id.sub_recyclerView);
        // A horizontal LinearLayoutManager makes the channel cards scroll sideways inside the
        // vertical feed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public void fillData(final News news, OnSubscribeListener listener) {
        // With zero or one channel, both the container and the list are hidden.
        // getSubscribeObjects must not return null, or size() throws.
        layout.setVisibility(news.getSubscribeObjects().size() > 1 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(news.getSubscribeObjects().size() <= 1 ? View.GONE : View.VISIBLE);
        // A new adapter is built on every bind, so a recycled row always shows the new item's
        // channels and listener.
        adapter = new NewsSubscribeRecyclerAdapter(context, news.getSubscribeObjects(), listener);
        recyclerView.setAdapter(adapter);

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full subscription list screen; no data is passed in the Intent.
                Intent intent = new Intent(context, SubscribeNumListActivity.class);
                context.startActivity(intent);
            }
        });

    }
}
