/*
 * Shows the activity page: a top banner plus two further entries fetched from the server, laid out
 * as text links in landscape and as images in portrait. initData records the orientation, initView
 * binds the views and builds rounded-corner image options, and initAction attaches click handlers
 * for that orientation and then calls upData. upData resets the views and URLs and requests the
 * list; its callback stores links and types in fields that the click handlers read when tapped. A
 * tap opens ZenrizaPwrdAnnouncementWebView with the stored link and type. The main layout stays
 * hidden until a response with code 0 arrives, and the error layout is shown on failure.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.AsyncImageView;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.bean.Response;

/**
 * 活动获取界面
 */
public class ZenrizaPwrdActivityFragment extends ZenrizaPwrdBaseFragment {

    private View mainLayout;
    private View error_layout;
    private TextView errorText;
    /**
     * Link and type for each slot, written by the upData callback and read by the click handlers;
     * a null or empty URL makes the matching click do nothing.
     */
    private String topUrl = "";
    private String firstUrl = "";
    private String endUrl = "";
    private String topType = "";
    private String endType = "";
    private String firstType = "";
    /**
     * Orientation captured once in initData and used only to choose which click handlers
     * initAction attaches; upData checks the orientation again on its own.
     */
    private boolean isScreen = false;

    /**
     * BOTTOM
     */
    private ImageView bottom_image;
    /**
     * CENTER
     */
    private ImageView center_image;
    /**
     * TOP
     */
    private ImageView image;
    /**
     * F 标题
     */
    private TextView first;
    /**
     * E 标题
     */
    private TextView end;


    protected DisplayImageOptions avatarOptions;// 大头像的配置

    @Override
    protected void initData() {
        isScreen = isScreenChange();
    }

    @Override
    protected void initView(View view) {
        // Corners are rounded with a radius of 10 pixels, and the banner background drawable
        // stands in while loading and on failure; no empty-URI image is set.
        avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_activity_top_image_bg"))
                .showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_activity_top_image_bg")).build();

        // Each found view is cast to AsyncImageView, so the layout must declare these images with
        // that type or the cast throws.
        image = (AsyncImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "top_image"));
        first = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "frist_text"));
        end = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "end_text"));
        error_layout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "error_layout"));
        mainLayout = view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "activity_layout"));
        /**
         * CENTER
         */
        center_image = (AsyncImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "center_image"));
        /**
         * BOTTOM
         */
        bottom_image = (AsyncImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "bottom_image"));

        errorText = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "error_text"));
    }

    @Override
    protected void initAction() {
        // Hidden first so nothing is visible before the first response decides between the main
        // and the error layout.
        mainLayout.setVisibility(View.GONE);
        // initData must have run before this, so that isScreen reflects the orientation.
        if (isScreen) {
            initLanAction();
        } else {
            initPortrait();
        }
        upData();
    }

    /**
     * Landscape: the banner and the two text entries are clickable. Each handler reads its URL
     * field at click time, so it sees whatever the latest response stored.
     */
    private void initLanAction() {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topUrl != null && !topUrl.equals("")) {
                    Intent intent = new Intent(context, ZenrizaPwrdAnnouncementWebView.class);
                    intent.putExtra("ann_url", topUrl);
                    intent.putExtra("type", topType);
                    // Every launch passes the fixed "action" extra along with the URL and type.
                    intent.putExtra("action", "action");
                    startActivity(intent);
                }
            }
        });

        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZenrizaPwrdActivityFragment.this.firstUrl != null && !ZenrizaPwrdActivityFragment.this.firstUrl.equals("")) {
                    Intent intent = new Intent(context, ZenrizaPwrdAnnouncementWebView.class);
                    intent.putExtra("ann_url", ZenrizaPwrdActivityFragment.this.firstUrl);
                    intent.putExtra("type", firstType);
                    intent.putExtra("action", "action");
                    startActivity(intent);
                }
            }
        });

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endUrl != null && !endUrl.equals("")) {
                    Intent intent = new Intent(context, ZenrizaPwrdAnnouncementWebView.class);
                    intent.putExtra("ann_url", endUrl);
                    intent.putExtra("type", endType);
                    intent.putExtra("action", "action");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Portrait: the center and bottom images take the place of the two text entries, with the same
     * field-reading handlers.
     */
    private void initPortrait() {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topUrl != null && !topUrl.equals("")) {
                    Intent intent = new Intent(context, ZenrizaPwrdAnnouncementWebView.class);
                    intent.putExtra("ann_url", topUrl);
                    intent.putExtra("type", topType);
                    intent.putExtra("action", "action");
                    startActivity(intent);
                }
            }
        });

        center_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZenrizaPwrdActivityFragment.this.firstUrl != null && !ZenrizaPwrdActivityFragment.this.firstUrl.equals("")) {
                    Intent intent = new Intent(context, ZenrizaPwrdAnnouncementWebView.class);
                    intent.putExtra("ann_url", ZenrizaPwrdActivityFragment.this.firstUrl);
                    intent.putExtra("type", firstType);
                    intent.putExtra("action", "action");
                    startActivity(intent);
                }
            }
        });

        bottom_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endUrl != null && !endUrl.equals("")) {
                    Intent intent = new Intent(context, ZenrizaPwrdAnnouncementWebView.class);
                    intent.putExtra("ann_url", endUrl);
                    intent.putExtra("type", endType);
                    intent.putExtra("action", "action");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching (false); the caller adds the returned view to the container.
        return inflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_activity_fragment"), container, false);
    }

    /**
     * true shows the content and hides the error layout; false does the reverse.
     */
    private void netStatus(boolean status) {
        if (status) {
            mainLayout.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
        } else {
            mainLayout.setVisibility(View.GONE);
            error_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回是否是屏幕宽屏
     */
    public boolean isScreenChange() {
        // Only ORIENTATION_LANDSCAPE gives true; portrait and any other value, such as undefined,
        // give false.
        Configuration mConfiguration = getResources().getConfiguration();
        // 获取屏幕方向
        int ori = mConfiguration.orientation;
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    @Override
    protected void upData() {
        // Restores placeholders and clears the URLs before the request, so taps made while loading
        // find an empty URL and do nothing; the type fields are not cleared.
        image.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_activity_top_image_bg"));
        if (isScreenChange()) {
            first.setText("");
            end.setText("");
        } else {
            /**
             *CENTER
             */
            center_image.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_activity_top_image_bg"));
            /**
             *BOTTOM
             */
            bottom_image.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_activity_top_image_bg"));
        }
        topUrl = "";
        firstUrl = "";
        endUrl = "";
        showLoadingDialog();
        // On every path, including a null response, the callback hides the loading dialog first.
        ZenriZaPwrdNetWorkRoute.getInstance().getTopList(context, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

            @Override
            public void result(Response response) {
                hideLoadingDialog();
                if (response != null) {
                    // A code of 0 means success; the code is parsed from the response with
                    // Integer.valueOf.
                    if (Integer.valueOf(response.getCode()) == 0) {

                        netStatus(true);
                        /**
                         *top的数据
                         */
                        if (response.getTop() != null) {
                            ImageLoader.getInstance().displayImage(response.getTop().getImg(),
                                    image, avatarOptions);
                            topUrl = response.getTop().getLink();
                            topType = response.getTop().getType();
                        } else {

                            // With no top entry the page switches to the error layout with the
                            // no-record message, yet the list below is still written into the now
                            // hidden views.
                            errorText.setText(ZenriZaPwrdResourceUtil.getStringId(context, "au_no_record"));
                            netStatus(false);
                        }
                        /**
                         *top中的内容
                         */
                        if (isScreenChange()) {
                            // With an empty list the end label is hidden, and the first label
                            // keeps the empty text set in upData.
                            if (response.getList().size() == 0) {
                                end.setVisibility(View.GONE);
                            }
                            // Entry 0 fills the first slot and every later entry overwrites the
                            // end slot. With three entries the end label shows entry 2 and entry 1
                            // is not shown.
                            for (int i = 0; i < response.getList().size(); i++) {
                                if (i == 0) {
                                    first.setText(response.getList().get(i).getTitle());
                                    firstUrl = response.getList().get(i).getLink();
                                    firstType = response.getList().get(i).getType();
                                } else {
                                    end.setText(response.getList().get(i).getTitle());
                                    endUrl = response.getList().get(i).getLink();
                                    endType = response.getList().get(i).getType();
                                }
                            }

                        } else {
                            /**
                             * center_image bottom_image
                             */
                            for (int i = 0; i < response.getList().size(); i++) {
                                // Uses the same slot rule as landscape, but only the link of entry
                                // 0 is stored, so firstType keeps its previous value.
                                if (i == 0) {
                                    ImageLoader.getInstance().displayImage(response.getList().get(i).getImg(),
                                            center_image, avatarOptions);
                                    firstUrl = response.getList().get(i).getLink();

                                } else {
                                    ImageLoader.getInstance().displayImage(response.getList().get(i).getImg(),
                                            bottom_image, avatarOptions);

                                    // The bottom URL is the platform's base URL joined with the
                                    // entry's relative url, while the other slots take the entry's
                                    // link as given; endType is not updated here.
                                    endUrl = RITAIPWRDPlatform.getInstance().URL + response.getList().get(i).getUrl();
                                }
                            }


                        }
                    } else {
                        // A nonzero code and a null response both end on the error layout without
                        // changing errorText.
                        netStatus(false);
                    }

                } else {
                    netStatus(false);
                }
            }

        });
    }
}
