/*
 * Searches an online catalogue for songs by keyword and lists the results, next to a panel of
 * recent keywords and hot keywords. A search starts from the search button, the keyboard's search
 * action, a history button or a hot-keyword row, and each of these goes through searchKey.
 * searchKey stores the key in the shared myVar.SearchKey, calls RefreshRecom to request results
 * and calls WriteHistory to persist the key. Answers arrive in callbacks that parse JSON into
 * shared myVar fields, and the lists are then rebuilt from those fields. History is kept in a
 * private preferences file as a JSON string array; onAttach opens that file before
 * onActivityCreated first reads it, and the history is redrawn on every text change.
 */
package com.beltevan.morin.PlayControlFragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltevan.morin.Custom.FlowGroupView;
import com.beltevan.morin.R;
import com.beltevan.morin.Uitl.LoadingUtil;
import com.beltevan.morin.adapter.OnListAdapter;
import com.beltevan.morin.adapter.OnlyListAdapter;
import com.beltevan.morin.base.BaseFragment;
import com.beltevan.morin.http.myXutils;
import com.beltevan.morin.kuwo.KwAPI;
import com.beltevan.morin.kuwo.KwJsonPars;
import com.beltevan.morin.main.playerActivity;
import com.beltevan.morin.myClass.myVar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as its own click, editor-action and text-change listener; initUI registers this instance on
 * the views.
 */
public class SearchListFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {

    private RecyclerView Search_rv, hotSearchKey_rv;
    private EditText et_search;
    private LinearLayout searchHistory_layout, Flow_layout;
    private FlowGroupView flow_view_group;
    /**
     * In-memory copy of the history, newest first and at most 8 entries; ShowHistory replaces it
     * with the parsed stored list, and WriteHistory writes the whole list back.
     */
    private List<String> SearchHiStory_List = new ArrayList<>();
    /**
     * Opened in onAttach and null before that, so it must not be read earlier in the lifecycle.
     */
    private SharedPreferences mSpf_SearchHistory;
    /**
     * Preference key under which the history is stored as a JSON array, e.g. ["abc","def"].
     */
    private String SearchHiStoryKey = "SearchHiStory_List";

    /**
     * Last key whose search request answered. RefreshRecom skips a key equal to this, so searching
     * the same key twice does not refetch.
     */
    String lastKey = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        // The results list is looked up after initUI; when it already holds child rows, the
        // hot-keyword request and the history display are both skipped.
        Search_rv = getView().findViewById(R.id.rv_SearchList);
        if (Search_rv.getChildCount() > 0) {
            return;
        }
        HotSearchRequest();
        ShowHistory();
    }

    @Override
    public void onClick(View view) {
        // The view id chooses the action; only the clear button, the search button and the field
        // carry this listener.
        switch (view.getId()) {
            case R.id.bt_startSearch:
                searchKey();
                break;
            case R.id.bt_clear:
                // setText fires onTextChanged, whose ShowHistory makes Flow_layout visible, so the
                // hide on the next line must come after it.
                et_search.setText("");
                Flow_layout.setVisibility(View.INVISIBLE);
                break;
            case R.id.et_search:
                // Tapping the field brings Flow_layout back into view.
                Flow_layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initUI() {

        // requireNonNull throws at once if the fragment has no view yet, instead of failing on a
        // later lookup.
        Button btn_clear = Objects.requireNonNull(getView()).findViewById(R.id.bt_clear);
        Button btn_startSearch = getView().findViewById(R.id.bt_startSearch);
        et_search = getView().findViewById(R.id.et_search);
        btn_clear.setOnClickListener(this);
        btn_startSearch.setOnClickListener(this);
        et_search.setOnEditorActionListener(this);
        et_search.setOnClickListener(this);
        // From here on, every edit of the field runs onTextChanged, including the setText calls
        // made elsewhere in this class.
        et_search.addTextChangedListener(this);

        RefreshLayout refreshLayout = getView().findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setPrimaryColorsId(R.color.colorPrimaryLight);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                RefreshRecom();
                // The indicator closes after 1000 ms whether or not the request has answered. A
                // refresh for a key that has already answered sends no request at all.
                refreshLayout.finishRefresh(1000);
            }
        });
        // Load-more is enabled, but each pull ends at once as failed, so no further pages are
        // fetched.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(false);
            }
        });

        flow_view_group = getView().findViewById(R.id.flow_view_group);
        Flow_layout = getView().findViewById(R.id.Flow_layout);
        searchHistory_layout = getView().findViewById(R.id.searchHistory_layout);
    }

    /**
     * 搜列表
     */
    private void searchKey() {
        hideKeyBoard();
        et_search.clearFocus();
        // Trimmed, so "  abc " searches for "abc", and a field holding only whitespace counts as
        // empty.
        String key = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            showToast("请输入您想要搜索的关键字");
            et_search.requestFocus();
            return;
        }
        // This shared field is what RefreshRecom reads, so it must be set before that call.
        myVar.SearchKey = key;
        RefreshRecom();
        // WriteHistory reads the field again instead of taking key; both trim the same text, so
        // they store the same value.
        WriteHistory();
        Flow_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves the trimmed field text to the front of the history and persists it. A duplicate is
     * removed first, then the new entry goes in at 0. Eight entries plus a new key drops index 7,
     * so the list stays at 8.
     */
    private void WriteHistory() {
        String key = et_search.getText().toString().trim();
        SharedPreferences.Editor editor = mSpf_SearchHistory.edit();
        // Example: history [a, b, c] and key b give index 1, so b is removed, leaving [a, c], and
        // is then added in front as [b, a, c].
        if (isHasSearchKey(key) != -1) {
            SearchHiStory_List.remove(isHasSearchKey(key));
        }
        if (SearchHiStory_List.size() < 8) {
            SearchHiStory_List.add(0, key);
        } else {
            SearchHiStory_List.remove(7);
            SearchHiStory_List.add(0, key);
        }
        // The whole list is serialized as one JSON string array; apply() writes it in the
        // background without blocking.
        String strHistory = new Gson().toJson(SearchHiStory_List);
        editor.putString(SearchHiStoryKey, strHistory);
        editor.apply();
    }

    private void ShowHistory() {
        // Flow_layout is shown even when no history exists; in that case only the history section
        // is hidden.
        Flow_layout.setVisibility(View.VISIBLE);
        // All buttons are removed first, so the repeated calls (one per keystroke) do not stack
        // duplicates.
        flow_view_group.removeAllViews();
        String strHistory = mSpf_SearchHistory.getString(SearchHiStoryKey, "");
        // When nothing is stored, the "" default comes back, and the in-memory list is left as it
        // is.
        if (strHistory.equals("")) {
            searchHistory_layout.setVisibility(View.INVISIBLE);
            return;
        } else {
            searchHistory_layout.setVisibility(View.VISIBLE);
        }
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<List<String>>() {
        }.getType();
        if (SearchHiStory_List != null) {
            // The old list object is emptied, and the parsed list then becomes the new one.
            SearchHiStory_List.clear();
        }
        SearchHiStory_List = gson.fromJson(strHistory, type);
        for (int i = 0; i < SearchHiStory_List.size(); i++) {
            strHistory = SearchHiStory_List.get(i);
            // Entries that are empty get no button.
            if (!strHistory.equals("")) {
                addItemView(strHistory);
            }
        }
    }

    /**
     * 判断是否搜索过该key
     */
    private int isHasSearchKey(String search) {
        // Linear, exact and case-sensitive match; returns the first matching index, or -1 when the
        // key is absent.
        for (int i = 0; i < SearchHiStory_List.size(); i++) {
            if (SearchHiStory_List.get(i).equals(search)) {
                return i;
            }
        }
        return -1;
    }

    private void addItemView(String strHistory) {
        Button button = new Button(getActivity());
        //设置边距
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and padding are raw pixels, not scaled for density; the text size 14 is in sp.
        params.setMargins(10, 5, 10, 5);
        button.setLayoutParams(params);
        button.setText(strHistory);
        button.setBackgroundResource(R.drawable.btn_blacktint_selector);
        button.setPadding(20, 0, 20, 0);
        button.setTextColor(ContextCompat.getColor(button.getContext(), R.color.textPrimaryPressed));
        button.setTextSize(14);
        initEvents(button);
        flow_view_group.addView(button);
    }

    //Button点击事件
    private void initEvents(Button tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copying the text fires onTextChanged, which rebuilds all history buttons before
                // searchKey runs.
                et_search.setText(tv.getText());
                searchKey();
            }
        });
    }

    /**
     * 刷新热搜索关键字
     */
    private void HotSearchRequest() {
        String url = KwAPI.HotSearch_url;
        myXutils.XCallBack xCallBack = new myXutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Parsing fills the shared myVar.HotSeatchKeyStore, which both the next line and
                // the row clicks read.
                KwJsonPars.HotSearchJsonPars(result);
                LoadHotSearchList(myVar.HotSeatchKeyStore);
            }
        };
        myXutils.getInstance().getRequest(url, null, xCallBack);
    }

    /**
     * 加载热搜索关键字列表
     */
    private void LoadHotSearchList(String[] list) {
        try {
            // Any exception, such as the view being gone when the answer arrives, is printed and
            // swallowed.
            hotSearchKey_rv = getView().findViewById(R.id.list_HotSearch);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            hotSearchKey_rv.setLayoutManager(llm);
            hotSearchKey_rv.setItemAnimator(new DefaultItemAnimator());
            OnlyListAdapter adapter = new OnlyListAdapter(list);
            adapter.setOnItemClickListener((view, position) -> {
                // The clicked position indexes the shared array, not the list argument; when
                // called from HotSearchRequest, both are the same array.
                myVar.SearchKey = myVar.HotSeatchKeyStore[position];
                et_search.setText(myVar.SearchKey);
                searchKey();
            });
            hotSearchKey_rv.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新单曲搜索
     */
    private void RefreshRecom() {
        // Uri.encode percent-encodes the key, so a space becomes %20; myVar.SearchNum is passed as
        // given.
        String path = KwAPI.MusicSeach_url(Uri.encode(myVar.SearchKey), myVar.SearchNum);
        // key is captured, so the callback records the key this request was made for even if
        // myVar.SearchKey changes in the meantime.
        String key = myVar.SearchKey;
        if (key.equals(lastKey)) {
            return;
        }
        // The loading indicator opened here is closed by LoadRecomList, in both its success path
        // and its catch.
        LoadingUtil.Loading_show(getContext());
        myXutils.XCallBack xCallBack = new myXutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // 请求成功才记下，失败后再搜同一关键字或下拉刷新会再请求
                lastKey = key;
                // Results land in the shared myVar.MusicSearchInfo_List, which LoadRecomList
                // reads.
                KwJsonPars.MusicSeachJsonPars(result);
                LoadRecomList();
            }
        };
        myXutils.getInstance().getRequest(path, null, xCallBack);
    }

    /**
     * 加载单曲搜索列表
     */
    public void LoadRecomList() {
        try {
            // 创建数据对象
            List musicInfo = myVar.MusicSearchInfo_List;
            // 创建RecyclerView
            Search_rv = getView().findViewById(R.id.rv_SearchList);
            // A new layout manager and a new adapter are set on each load, replacing the previous
            // results wholesale.
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            Search_rv.setLayoutManager(llm);
            Search_rv.setItemAnimator(new DefaultItemAnimator());
            // 创建Adapter，并指定数据集
            OnListAdapter adapter = new OnListAdapter(musicInfo);
            // 设置item中点击事件监听
            adapter.setOnItemClickListener(new OnListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Passes the whole result list and the row index to the player activity's
                    // shared instance.
                    playerActivity.getInstace().onPlayingItemClick(musicInfo, position);
                }
            });
            // 设置Adapter
            Search_rv.setAdapter(adapter);
            LoadingUtil.Loading_close();
            TextView textView = getView().findViewById(R.id.tv_num);
            // The count comes from the adapter, e.g. 20 rows show "20首".
            textView.setText(Search_rv.getAdapter().getItemCount() + "首");
        } catch (Exception e) {
            e.printStackTrace();
            // Also closed on failure, so an exception does not leave the indicator open.
            LoadingUtil.Loading_close();
        }
    }

    /**
     * 隐藏软件盘
     */
    public void hideKeyBoard() {
        Activity activity = getActivity();
        // peekDecorView returns null when the window has no decor view yet; in that case nothing
        // is hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManger = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示软件盘
     */
    private void KeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard: it is shown when hidden and hidden when shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the IME search action is handled and consumed; any other action returns false, so
        // the field keeps its default handling.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            searchKey();
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onActivityCreated, so the preferences are ready when ShowHistory
        // first reads them.
        mSpf_SearchHistory = context.getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Runs on every keystroke, re-reading the stored history and redrawing its buttons.
        ShowHistory();
        String str = charSequence.toString();
        // When the field is emptied while the result list has rows, Flow_layout is hidden.
        if (str.equals("") && Search_rv.getChildCount() > 0) {
            Flow_layout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
