/*
 * Switches one screen between a centre view and a detail view. onResume and the back button call
 * onRequest, which refills mMessages with the latest messages and sets the chart and trip unread
 * counts. Tapping a message or a count calls showDetail with a type; that loads the type's
 * messages into mDetails and, on success, shows the detail list. mDetails backs both detail
 * adapters, and the type decides which one mRvDetail shows. Only mZanAdapter offers deletion,
 * which drops the item from mDetails once the server agrees.
 */
package com.pingan.bbdrive.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingan.bbdrive.BaseFragment;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.BaseResponse;
import com.pingan.bbdrive.http.MessageService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.JPushMessageDetailResponse;
import com.pingan.bbdrive.http.response.JPushMessageResponse;
import com.pingan.bbdrive.http.response.MessageBean;
import com.pingan.bbdrive.http.response.OperatorMsgCountResponse;
import com.pingan.bbdrive.http.response.UnReadMessageCountResponse;
import com.pingan.bbdrive.message.adapter.MessageDetailAdapter;
import com.pingan.bbdrive.message.adapter.ZanAdapter;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The message-centre tab of MainActivity1: the latest message of each type, the unread counts of
 * rankings and trips; a type opens its messages, and a like can be deleted.
 */
public class MessageMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * A string because getJPushMessageDetailList takes it as one.
     */
    private static final String PAGE_SIZE = "20";

    private MessageService mMessageService = RetrofitHelper.createReq(MessageService.class);
    private View mLlUnread;
    private TextView mTvChartCount;
    private TextView mTvTripCount;
    private RecyclerView mRvMessage;
    private RecyclerView mRvDetail;
    /**
     * Rebuilt from both message groups on every onRequest; backs mMessageAdapter.
     */
    private List<JPushMessageDetailResponse.MsgBean> mMessages = new ArrayList<>();
    /**
     * Shared by mDetailAdapter and mZanAdapter; only the one set on mRvDetail shows it.
     */
    private List<JPushMessageDetailResponse.MsgBean> mDetails = new ArrayList<>();
    private MessageDetailAdapter mMessageAdapter;
    private MessageDetailAdapter mDetailAdapter;
    private ZanAdapter mZanAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRootView is set before bindView. bindView must precede initView, which uses the
        // RecyclerViews, and initView must precede setListener, which uses the adapters.
        mRootView = inflater.inflate(R.layout.fragment_message_main, container, false);
        setBarTitle(R.string.msg_list);
        // The screen opens in centre mode, where the back button is hidden; showCentre toggles it.
        setBarLeftVisibility(View.INVISIBLE);
        bindView();
        initView();
        setListener();
        return mRootView;
    }

    private void bindView() {
        mLlUnread = findView(R.id.ll_unread);
        mTvChartCount = findView(R.id.tv_chart_count);
        mTvTripCount = findView(R.id.tv_trip_count);
        mRvMessage = findView(R.id.rv_message);
        mRvDetail = findView(R.id.rv_message_detail);
    }

    private void initView() {
        mMessageAdapter = new MessageDetailAdapter(getContext(), mMessages);
        mDetailAdapter = new MessageDetailAdapter(getContext(), mDetails);
        mZanAdapter = new ZanAdapter(getContext(), mDetails);
        mRvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvMessage.setAdapter(mMessageAdapter);
        // mRvDetail gets its adapter only in showDetail, once the type is known.
        mRvDetail.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void setListener() {
        mTvChartCount.setOnClickListener(this);
        mTvTripCount.setOnClickListener(this);
        // The bar's left button comes back to onClick, whose iv_header_left case returns to centre
        // mode.
        setBarLeftListener(this);
        mMessageAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showDetail(mMessages.get(position).JPushType);
            }
        });
        mZanAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bean is taken at tap time, so the dialog deletes the tapped item even if
                // mDetails changes before the user confirms.
                final JPushMessageDetailResponse.MsgBean bean = mDetails.get(position);
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.msg_delete_hint)
                        .setNegativeButton(R.string.msg_cancel, null)
                        .setPositiveButton(R.string.msg_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteMessage(bean);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chart_count:
                showDetail(MessageDetailAdapter.CHART);
                break;
            case R.id.tv_trip_count:
                showDetail(MessageDetailAdapter.TRIP_MSG);
                break;
            // Back from detail: show the centre again and reload it.
            case R.id.iv_header_left:
                showCentre(true);
                onRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, and is also the first load, since onCreateView
        // sends no request.
        onRequest();
    }

    @Override
    protected void onRequest() {
        String appsId = PreferenceHelper.get("APPID");
        // Two independent requests, either of which may finish first.
        mMessageService.getJPushMessageList(appsId).enqueue(new AppCallback<JPushMessageResponse>() {
            @Override
            public void onSuccess(JPushMessageResponse response) {
                mMessages.clear();
                // PkMsgBeans go in before PingAnXingMsgBeans, and that order is the display order.
                addMessages(response.PkMsgBeans);
                addMessages(response.PingAnXingMsgBeans);
                mMessageAdapter.notifyDataSetChanged();
                // bj fills the chart count and xc the trip count.
                setCount(mTvChartCount, R.string.msg_unread_chart, response.bj);
                setCount(mTvTripCount, R.string.msg_unread_trip, response.xc);
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
            }
        });
        mMessageService.getUnReadMessageCount(appsId).enqueue(new AppCallback<UnReadMessageCountResponse>() {
            @Override
            public void onSuccess(UnReadMessageCountResponse response) {
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
            }
        });
    }

    private void addMessages(List<MessageBean> beans) {
        // A missing group adds nothing.
        if (beans == null) {
            return;
        }
        for (MessageBean bean : beans) {
            // Copied into MsgBean so both lists share the MessageDetailAdapter item type; msg
            // comes through getMsg().
            JPushMessageDetailResponse.MsgBean msgBean = new JPushMessageDetailResponse.MsgBean();
            msgBean.JPushType = bean.JPushType;
            msgBean.msg = bean.getMsg();
            msgBean.dateDesc = bean.dateDesc;
            mMessages.add(msgBean);
        }
    }

    private void setCount(TextView tv, int formatId, int count) {
        // The text is set even when hidden; e.g. count 3 fills the format with 3 and shows the
        // view, while 0 or below hides it.
        tv.setText(tv.getResources().getString(formatId, count));
        tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The messages of one type: likes ("7") in ZanAdapter, the others in MessageDetailAdapter.
     */
    private void showDetail(final String type) {
        String appsId = PreferenceHelper.get("APPID");
        mMessageService.getOperatorMsgCount(appsId, type).enqueue(new AppCallback<OperatorMsgCountResponse>() {
            @Override
            public void onSuccess(OperatorMsgCountResponse response) {
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
            }
        });
        // PAGE_SIZE and "1" are fixed, and nothing here loads further pages.
        mMessageService.getJPushMessageDetailList(appsId, PAGE_SIZE, "1", type).enqueue(new AppCallback<JPushMessageDetailResponse>() {
            @Override
            public void onSuccess(JPushMessageDetailResponse response) {
                // Cleared and refilled in place, so both adapters keep pointing at the same list.
                mDetails.clear();
                if (response.msgList != null) {
                    mDetails.addAll(response.msgList);
                }
                // Setting the adapter rebinds from mDetails, so no notify is needed. mZanAdapter
                // is chosen when type equals MessageDetailAdapter.CHART, otherwise mDetailAdapter.
                mRvDetail.setAdapter(MessageDetailAdapter.CHART.equals(type) ? mZanAdapter : mDetailAdapter);
                // Only a successful load leaves centre mode; on failure the centre stays.
                showCentre(false);
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
            }
        });
    }

    /**
     * true shows the unread row and message list and hides the back button; false shows only the
     * detail list, with the back button.
     */
    private void showCentre(boolean centre) {
        mLlUnread.setVisibility(centre ? View.VISIBLE : View.GONE);
        mRvMessage.setVisibility(centre ? View.VISIBLE : View.GONE);
        mRvDetail.setVisibility(centre ? View.GONE : View.VISIBLE);
        setBarLeftVisibility(centre ? View.INVISIBLE : View.VISIBLE);
    }

    private void deleteMessage(final JPushMessageDetailResponse.MsgBean bean) {
        // The server is asked first; the list changes only on success.
        mMessageService.getDeleteJpushZanInfo(PreferenceHelper.get("APPID"), bean.jpushId).enqueue(new AppCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // List.remove(Object) drops the first element equal to the bean captured at tap
                // time.
                mDetails.remove(bean);
                mZanAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
                ToastUtil.showShortToast(getContext(), throwable.getMessage());
            }
        });
    }
}
