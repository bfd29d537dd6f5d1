/*
 * Builds one fixed share message, with title, text, link and image, and shows it in the Frontia
 * social-share panel over an activity. The constructor does all the setup: it binds the shared
 * FrontiaSocialShare to the activity, fills the content, and registers client ids for the Weixin,
 * QZone and QQ-friend media types, plus a display name for QQ friends. share() only opens the
 * panel, so every call shows the same message.
 */
package com.telvira.etaoxue.baidu;

import android.app.Activity;
import android.net.Uri;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;

public class ShareAction {

    /**
     * Kept so share() can anchor the panel on this activity's window decor view.
     */
    private Activity context;
    private FrontiaSocialShare mSocialShare;
    private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

    public ShareAction(Activity activity){
        this.context=activity;
        mSocialShare = Frontia.getSocialShare();
        mSocialShare.setContext(activity);

        mImageContent.setTitle("易享求学，淘我自在！满足个性学习需求，尊享极致求学体验！");
        mImageContent.setContent("我在样例课堂上开课。样例课堂是一个满足学员个性学习需求的O2O平台，快来体验吧！");
        mImageContent.setLinkUrl("http://m.app.example");
        mImageContent.setImageUri(Uri.parse("http://www.app.example/ueditor/php/upload/image/20150430/1430372417135012.jpg"));

        // 微信开放平台分配的APP_ID
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(),
                "WEIXIN_APP_ID");
        // QQ互联分配的APP_ID
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(),
                "QQ_APP_ID");
        // QQ互联分配的APP_ID
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(),
                "QQ_APP_ID");
        // 若要分享到QQ好友，需要设置分享应用的名字
        mSocialShare.setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "样例课堂机构APP");

    }


    public void share(){
        // Each callback only prints a status line; the failure code and message go unused.
        FrontiaSocialShareListener listener = new FrontiaSocialShareListener() {
            @Override
            public void onSuccess() {
                System.out.println("分享成功");
            }
            @Override
            public void onFailure(int i, String s) {
                System.out.println("分享失败");
            }
            @Override
            public void onCancel() {
                System.out.println("分享取消");
            }
        };

        mSocialShare.show(context.getWindow().getDecorView(),mImageContent, FrontiaSocialShare.FrontiaTheme.LIGHT, listener);
    }
}
