/*
 * Builds a two-column news grid from one JSON response. The fetch callback parses each named
 * section into TopPageItemDto lists, tags each item with a row type and a span (2 for a full-width
 * row, 1 for a half-width cell), and appends the items to the adapter's data list in display
 * order. The span lookup and the item decoration both read that same list by adapter position, so
 * element order and the type tags decide layout, spacing and divider lines. The list is saved to
 * the instance state and restored on recreation instead of being fetched again.
 */
package com.evdalio.station.ui.newslistui.toppageui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.evdalio.common.http.AbstractHttpCallBack;
import com.evdalio.common.http.HttpCallBack;
import com.evdalio.common.http.NetManager;
import com.evdalio.common.template.BaseFragment;
import com.evdalio.common.util.DensityUtil;
import com.evdalio.common.util.Json2ObjUtil;
import com.evdalio.station.R;
import com.evdalio.station.adapter.TopPageAdapter;
import com.evdalio.station.model.dto.TopPageItemDto;
import com.evdalio.station.model.net.NetUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class FragmentTopPageItem extends BaseFragment {


    public static final String ARG_OBJECT = "object";
    public static final String ARG_TYPE = "newstype";
    /**
     * Owns the one data list that the span lookup, the decoration and the fetch callback all index
     * into by position.
     */
    private TopPageAdapter adapter;
    private RecyclerView rv;

    public FragmentTopPageItem() {
        super(R.layout.frg_toppage, false);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        adapter = new TopPageAdapter(getActivity(), new ArrayList());
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 holds the slider list, which was added as a single element rather
                // than as a TopPageItemDto, so it is given the full width directly.
                if (position == 0) {
                    return 2;
                }
                Object dto1 = adapter.getData().get(position);
                if (dto1.getClass().isAssignableFrom(TopPageItemDto.class)) {
                    TopPageItemDto itemDto = (TopPageItemDto) dto1;
                    return itemDto.getSpan();
                }

                return 0;
            }
        });

        CustomItemDecoration decoration = new CustomItemDecoration();
        rv.setAdapter(adapter);
        rv.setLayoutManager(manager);
        rv.addItemDecoration(decoration);
        // On recreation the list saved by onSaveInstanceState is put back and shown without a
        // network call; only a fresh start fetches.
        if (savedInstanceState != null) {
            List<Object> data = (List) savedInstanceState.getSerializable("data");
            adapter.getData().addAll(data);
            adapter.notifyDataSetChanged();

        } else {
            getData();
        }
    }

    private void getData() {
        // The handler fills the list in a fixed sequence: slider, top news, then for each of the
        // three themed sections its big-picture rows followed by its small-picture cells, then two
        // locally built headings, each followed by small-picture cells.
        HttpCallBack callBack = new AbstractHttpCallBack("", getActivity(), true) {
            @Override
            public void onResponse(Call call, String response, int status, String error) {
                super.onResponse(call, response, status, error);
                JSONObject jsonObject = NetUtil.getJsonObject(response);
                // The whole slider list goes in through add, not addAll, so it takes one position
                // (0); this is why the span lookup and the decoration treat position 0 separately.
                List headerData = getHeaderData(jsonObject);
                adapter.getData().add(headerData);
                List recommendData = getRecommendData(jsonObject);
                adapter.getData().addAll(recommendData);
                List qinqiang = getBigPicData(jsonObject, "qinqiang");
                adapter.getData().addAll(qinqiang);
                List qinqiangs = getSmallPicData(jsonObject, "qinqiang_s");
                adapter.getData().addAll(qinqiangs);
                List suixi = getBigPicData(jsonObject, "suixi");
                adapter.getData().addAll(suixi);
                List suixis = getSmallPicData(jsonObject, "suixi_s");
                adapter.getData().addAll(suixis);
                List hot = getBigPicData(jsonObject, "hot");
                adapter.getData().addAll(hot);
                List hots = getSmallPicData(jsonObject, "hot_s");
                adapter.getData().addAll(hots);
                // Heading rows are not in the response. They are built here with type THEME and
                // span 2, so each takes a full row and gets the divider drawn above it.
                TopPageItemDto look = new TopPageItemDto();
                look.setTheme("看陕西");
                look.setType(TopPageAdapter.ItemType.THEME);
                look.setSpan(2);
                adapter.getData().add(look);
                List lookshanxi = getSmallPicData(jsonObject, "lookshanxi");
                adapter.getData().addAll(lookshanxi);
                TopPageItemDto bandageTheme = new TopPageItemDto();
                bandageTheme.setTheme("创可贴");
                bandageTheme.setType(TopPageAdapter.ItemType.THEME);
                bandageTheme.setSpan(2);
                adapter.getData().add(bandageTheme);
                List batdage = getSmallPicData(jsonObject, "bandage");
                adapter.getData().addAll(batdage);
                adapter.notifyDataSetChanged();
            }
        };
        NetManager.getInstance().getAsync("http://m.station.example/v2015/api/index.php?m=phone&name=station&path=node_71966", callBack, getActivity());

    }

    /**
     * Slider items get no span or type; the adapter receives them only as the list at position 0.
     */
    private List getHeaderData(JSONObject object) {
        String data = object.optJSONObject("slider").optString("data");
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so the
        // parser is given ArrayList<TopPageItemDto> as its target despite erasure.
        Type type = new TypeToken<ArrayList<TopPageItemDto>>() {
        }.getType();
        return Json2ObjUtil.json2Obj(data, type);

    }

    /**
     * Each top-news row gets span 2 and type RECOMMEND; the decoration uses that type to draw a
     * divider between consecutive entries.
     */
    private List getRecommendData(JSONObject jsonObject) {
        String asString = jsonObject.optJSONObject("topnews").optString("data");
        Type type = new TypeToken<ArrayList<TopPageItemDto>>() {
        }.getType();
        ArrayList<TopPageItemDto> list = (ArrayList<TopPageItemDto>) Json2ObjUtil.json2Obj(asString, type);
        for (TopPageItemDto dto : list) {
            dto.setSpan(2);
            dto.setType(TopPageAdapter.ItemType.RECOMMEND);
        }
        return list;
    }

    /**
     * The section key passed in is both the JSON field that is read and the selector for the theme
     * label set on each big-picture row.
     */
    private List getBigPicData(JSONObject jsonObject, String number) {
        String asString = jsonObject.optJSONObject(number).optString("data");
        Type type = new TypeToken<ArrayList<TopPageItemDto>>() {
        }.getType();
        ArrayList<TopPageItemDto> list = (ArrayList<TopPageItemDto>) Json2ObjUtil.json2Obj(asString, type);

        for (TopPageItemDto dto : list) {
            dto.setSpan(2);
            dto.setType(TopPageAdapter.ItemType.BIG_PIC);
            // Only the three known keys set a label; any other key leaves the parsed theme value
            // unchanged.
            if (TextUtils.equals(number, "qinqiang")) {
                dto.setTheme("秦腔");
            } else if (TextUtils.equals(number, "suixi")) {
                dto.setTheme("碎戏");
            } else if (TextUtils.equals(number, "hot")) {
                dto.setTheme("热播");
            }
        }
        return list;
    }


    /**
     * Small-picture cells take span 1, so the grid pairs them two per row; an odd count leaves the
     * last cell alone on its row.
     */
    private List getSmallPicData(JSONObject jsonObject, String number) {
        String asString = jsonObject.optJSONObject(number).optString("data");
        Type type = new TypeToken<ArrayList<TopPageItemDto>>() {
        }.getType();
        ArrayList<TopPageItemDto> list = (ArrayList<TopPageItemDto>) Json2ObjUtil.json2Obj(asString, type);

        for (TopPageItemDto dto : list) {
            dto.setSpan(1);
            dto.setType(TopPageAdapter.ItemType.SMALL_PIC);
        }
        return list;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole mixed list, including the nested slider list at position 0, so initView
        // can rebuild the grid; the cast succeeds only if the adapter's list object is
        // Serializable.
        if (outState != null && adapter != null) {
            outState.putSerializable("data", (Serializable) adapter.getData());
        }
    }


    /**
     * Draws 1dp lines with the paint set up in the constructor, and reserves space for those lines
     * in getItemOffsets. Both methods look up the item type by adapter position in the shared
     * list.
     */
    class CustomItemDecoration extends RecyclerView.ItemDecoration {

        private Paint mPaint;

        public CustomItemDecoration() {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(DensityUtil.dip2px(1));
            mPaint.setColor(Color.parseColor("#e9e8ea"));
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // Lines span the full inner width between the RecyclerView's paddings, whichever
            // column the child occupies.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                // The slider element is a list, not a TopPageItemDto, and gets no line.
                if (position == 0) {
                    continue;
                }
                TopPageItemDto dto = (TopPageItemDto) adapter.getData().get(position);

                if (dto.getType().ordinal() == TopPageAdapter.ItemType.RECOMMEND.ordinal()) {
                    try {
                        TopPageItemDto nextDto = (TopPageItemDto) adapter.getData().get(position + 1);
                        if (nextDto.getType().ordinal() == TopPageAdapter.ItemType.RECOMMEND.ordinal()) {
                            int y = child.getBottom();

                            c.drawLine(left, y + DensityUtil.dip2px(1), right, y + DensityUtil.dip2px(1), mPaint);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else if (dto.getType().ordinal() == TopPageAdapter.ItemType.BIG_PIC.ordinal()) {
                    int y = child.getTop();
                    c.drawLine(left, y - DensityUtil.dip2px(1), right, y - DensityUtil.dip2px(1), mPaint);
                } else if (dto.getType().ordinal() == TopPageAdapter.ItemType.THEME.ordinal()) {
                    int y = child.getTop();
                    c.drawLine(left, y - DensityUtil.dip2px(1), right, y - DensityUtil.dip2px(1), mPaint);
                }


            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Offsets in dp: RECOMMEND reserves 1 below for its line; SMALL_PIC gets 5 on each
            // side and 10 on top, leaving 10 between the two cells of a row; BIG_PIC and THEME get
            // 1 + 10 = 11 on top, which holds the line drawn 1dp above them.
            int position = parent.getChildAdapterPosition(view);
            int padding = DensityUtil.dip2px(5);
            int padding2 = DensityUtil.dip2px(10);
            int height = DensityUtil.dip2px(1);
            if (position == 0) {
                return;
            }
            TopPageItemDto dto = (TopPageItemDto) adapter.getData().get(position);
            if (dto.getType().ordinal() == TopPageAdapter.ItemType.RECOMMEND.ordinal()) {
                outRect.set(0, 0, 0, DensityUtil.dip2px(1));
            } else if (dto.getType().ordinal() == TopPageAdapter.ItemType.SMALL_PIC.ordinal()) {
                outRect.set(padding, padding2, padding, 0);
            } else if (dto.getType().ordinal() == TopPageAdapter.ItemType.BIG_PIC.ordinal()) {
                outRect.set(0, height + padding2, 0, 0);
            } else if (dto.getType().ordinal() == TopPageAdapter.ItemType.THEME.ordinal()) {
                outRect.set(0, height + padding2, 0, 0);
            }

        }


    }

}
