/*
 * Wraps the Facebook SDK as one shared object for login, link sharing, game requests, friend and
 * profile Graph queries, and logout. instance() initializes the SDK if needed and then builds the
 * single object, whose one CallbackManager is used by the login, share and game-request callbacks;
 * results reach those callbacks only when the host forwards activity results to that manager.
 * Login state comes from the SDK's current access token: isLogin() copies it into the accessToken
 * field, and the Graph requests then send that field. Outcomes go to TorlaRia listeners, either as
 * RESULT_* codes or as a failure call chosen by the kind of failure. destory() drops the object so
 * the next instance() call builds a new one.
 */
package com.torlaria.platform.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.torlaria.platform.android.BeldelinProxy;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinTrackingUtills;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinFbSdk {

    private final static String TAG = "BeldelinFbSdk";

    /**
     * Status codes passed as the first argument of DialogListener.onComplete by doLogin and share:
     * 0 for success, -1 for error, -2 for cancel.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_CANCEL = -2;
    /**
     * Bundle keys for share(); of these four, only SHARE_LINK is read in this class.
     */
    public static final String SHARE_LINK = "share_link";
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_DESCRIPTION = "share_description";
    public static final String SHARE_IMAGE = "share_image";
    /**
     * Bundle keys read by invite() to build the game request.
     */
    public static final String INVITE_MESSAGE = "request_message";
    public static final String INVITE_TO = "request_to";
    public static final String INVITE_TITLE = "request_title";
    public static final String INVITE_OBJECT_ID = "object_id";
    public static final String INVITE_ACTION_TYPE = "request_action_type";
    /**
     * Keys of the Bundle that invite() hands to FbInviteListener.onSuccess.
     */
    public static final String INVITE_RESULT_REQUEST_ID = "requst_id";
    public static final String INVITE_RESULT_REQUEST_RECIPIENTS = "request_recipients";
    /**
     * Keys of the JSON object that getUserInfos() passes to RequestListener.onComplete.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_LINK = "user_link";
    public static final String USER_PHOTO = "user_photo";

    public static final String FRIENDS_LIMIT = "30";
    public static final String NO_ANY_MORE_FRIENDS = "No any more friends!";

    /**
     * The share and game-request dialogs register their callbacks with this manager, and doLogin
     * registers the LoginManager callback with it.
     */
    CallbackManager callbackManager;
    public static boolean isShare = false;
    /**
     * Refreshed by isLogin() and getUserInfos() and set on login success; executeGraphRequest and
     * fbLogout send whatever token it holds at that moment.
     */
    AccessToken accessToken;
    Profile profile;

    /**
     * Set by instance() and cleared by destory(); fbLogout reads it directly, so it does nothing
     * against the server while it is null.
     */
    private static BeldelinFbSdk fbSdk;

    ProfileTracker profileTracker;
    AccessTokenTracker accessTokenTracker;

    private BeldelinFbSdk(){
        callbackManager = CallbackManager.Factory.create();
        initFacebookTracker();
        FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
    }

    /**
     * The SDK is initialized before the object is built, because the constructor creates SDK
     * objects such as the CallbackManager and the trackers. Later calls return the same object
     * until destory() clears it.
     */
    public static BeldelinFbSdk instance(Context context) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        if (fbSdk == null) {
            fbSdk = new BeldelinFbSdk();
        }

        return fbSdk;
    }

    /**
     * Builds a manager if the field is null, so the host always gets a non-null manager to forward
     * onActivityResult to.
     */
    public CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /**
     * login
     * @param activity
     * @param listener
     */
    public void doLogin(final Activity activity, final TorlaRia.DialogListener listener) {
        // The callback is registered before login starts, so the login result routed through
        // callbackManager reaches this listener. On success the SDK's current token is set from
        // the result before the field is read from it.
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                    accessToken = AccessToken.getCurrentAccessToken();
                    BeldelinUtil.logd(TAG, "fb_token: " + accessToken.getToken());
                    listener.onComplete(RESULT_SUCCESS, accessToken.getToken());
                    // getUserId() may return an empty string here; the field gets the real id when
                    // the Graph "me" callback succeeds, and fbLogout needs that id to revoke
                    // permissions.
                    userId = getUserId();
                }
                @Override
                public void onCancel() {
                    BeldelinUtil.logd(TAG, "login cancel");
                    BeldelinTrackingUtills.getInstance(activity).reportAction("thirdFacebookLoginFailed",
                        "login cancel", null, null);
                    listener.onComplete(RESULT_CANCEL, "login cancel");
                }
                @Override
                public void onError(FacebookException error) {
                    BeldelinUtil.logd(TAG, "login error: " + error.getMessage());
                    BeldelinTrackingUtills.getInstance(activity).reportAction("thirdFacebookLoginFailed",
                        "login error: " + error.getMessage(), null, null);
                    // The error text is the localized failure message from SwiftLang plus the
                    // SDK's own message, separated by a space.
                    listener.onComplete(RESULT_ERROR, SwiftLang.getInstance().fbAuthFailedMsg() + " " +error.getMessage());
                }
            });
        // Requested permissions depend on app metadata. If "Beldelin.facebook_type" is "gaming",
        // gaming_profile, gaming_user_picture and email are requested. Otherwise, if
        // "Beldelin.need_facebook_friends" is "true", public_profile and user_friends are
        // requested. In every other case only public_profile is requested.
        if ("gaming".equals(BeldelinUtil.getMetadata(activity, "Beldelin.facebook_type"))) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("gaming_profile", "gaming_user_picture", "email"));
        } else if ("true".equals(BeldelinUtil.getMetadata(activity, "Beldelin.need_facebook_friends"))) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(
                "public_profile",
                "user_friends"
            ));
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList(
                "public_profile"));
        }

    }

    /**
     * share
     * @param params
     * @param activity
     * @param listener
     */
    public void share(final Bundle params, final Activity activity, final TorlaRia.DialogListener listener) {
        // isLogin() also refreshes the accessToken field; without a valid token the listener gets
        // RESULT_ERROR and no dialog is created.
        if (!isLogin()) {
            listener.onComplete(RESULT_ERROR, "user dont login");
        } else {
            // A public static flag, so other code can see that a share was started.
            isShare = true;
            String link = params.getString(BeldelinFbSdk.SHARE_LINK);

            final ShareDialog shareDialog = new ShareDialog(activity);
            // The post id from the result is passed as the success payload.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    String postId = result.getPostId();
                    BeldelinUtil.logd(TAG, "share_postId: " + postId);
                    listener.onComplete(RESULT_SUCCESS, postId);
                }

                @Override
                public void onCancel() {
                    BeldelinUtil.logd(TAG, "share cancel");
                    listener.onComplete(RESULT_CANCEL, "share cancel");
                }

                @Override
                public void onError(FacebookException error) {
                    BeldelinUtil.logd(TAG, "share_error: " + error.getMessage());
                    listener.onComplete(RESULT_ERROR, "share failed");
                }
            });
            // The link content is shown only when the dialog reports it can share link content;
            // otherwise no dialog opens and none of the callbacks above run.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link));

                ShareLinkContent shareLinkContent = builder.build();
                shareDialog.show(shareLinkContent);
            }
        }
    }

    /**
     * invite
     * @param params
     * @param activity
     * @param listener
     */
    public void invite(final Bundle params, final Activity activity, final TorlaRia.FbInviteListener listener) {
        if (!isLogin()) {
            listener.onError("user dont login");
        } else {
            String message = params.getString(BeldelinFbSdk.INVITE_MESSAGE);
            String to = params.getString(BeldelinFbSdk.INVITE_TO);
            String title = params.getString(BeldelinFbSdk.INVITE_TITLE);
            String objectId = params.getString(BeldelinFbSdk.INVITE_OBJECT_ID);
            String actionType = params.getString(BeldelinFbSdk.INVITE_ACTION_TYPE);
            // Any non-null action-type value maps to SEND. For example, "askfor" still gives SEND,
            // and a missing value leaves the action null.
            GameRequestContent.ActionType action = null;
            if (actionType != null) {
                action = GameRequestContent.ActionType.SEND;
            }

            GameRequestContent.Builder builder = new GameRequestContent.Builder()
                .setMessage(message)
                .setTitle(title);
            // Recipients are set only for a non-empty "to" value.
            if (!TextUtils.isEmpty(to)) builder.setTo(to);

            // The object id and the action are applied together, and only when both are present,
            // so neither is set alone.
            if (!TextUtils.isEmpty(objectId) && action != null)
                builder.setObjectId(objectId).setActionType(action);

            GameRequestContent gameRequestContent = builder.build();

            GameRequestDialog gameRequestDialog = new GameRequestDialog(activity);
            gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    String requestId = result.getRequestId();
                    List<String> requestRecipients = result.getRequestRecipients();

                    // The request id and the recipient list are copied into the Bundle under the
                    // INVITE_RESULT_* keys for the listener.
                    final Bundle results = new Bundle();
                    results.putString(BeldelinFbSdk.INVITE_RESULT_REQUEST_ID, requestId);
                    results.putStringArrayList(BeldelinFbSdk.INVITE_RESULT_REQUEST_RECIPIENTS, (ArrayList<String>)requestRecipients);

                    listener.onSuccess(results);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    listener.onError(error.getMessage());
                }
            });
            gameRequestDialog.show(gameRequestContent);
        }
    }

    /**
     * getInvitableFriends
     * @param params
     * @param listener
     */
    public void getInvitableFriends(Bundle params, final TorlaRia.RequestListener listener) {
        if (!isLogin()) {
            listener.onIOException(new IOException("Request error,user dont login"));
        } else {
            // Queries the "/me/invitable_friends" Graph edge with the shared field list.
            executeGraphRequest(params, listener, "/me/invitable_friends");
        }
    }

    /**
     * getFriends
     * @param params
     * @param listener
     */
    public void getFriends(Bundle params, final TorlaRia.RequestListener listener) {
        if (!isLogin()) {
            listener.onIOException(new IOException("Request error,user dont login"));
        } else {
            // Queries the "/me/friends" Graph edge; any paging values the caller puts in params
            // are sent with the request.
            executeGraphRequest(params, listener, "/me/friends");
        }
    }

    /**
     * Reads the current token directly rather than through isLogin(), so a token that exists but
     * has expired still starts the request. A missing token is reported through
     * onFileNotFoundException.
     */
    public void getUserInfos(final TorlaRia.RequestListener listener) {
        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            listener.onFileNotFoundException(new FileNotFoundException("you need login facebook"));
            return;
        }
        // The SDK's cached "me" request is used, so a cached result for this token can be answered
        // without a new network call.
        Utility.getGraphMeRequestWithCacheAsync(accessToken.getToken(),
            new Utility.GraphMeRequestWithCacheCallback() {
                @Override
                public void onSuccess(JSONObject userInfo) {
                    String userId = userInfo.optString("id");
                    if (userId == null) {
                        listener.onFileNotFoundException(new FileNotFoundException("response data is null"));
                        return;
                    }
                    String link = userInfo.optString("link");
                    // A Profile is built from the "me" fields and made the SDK's current profile
                    // before the JSON payload is assembled.
                    Profile profile = new Profile(
                        userId,
                        userInfo.optString("first_name"),
                        userInfo.optString("middle_name"),
                        userInfo.optString("last_name"),
                        userInfo.optString("name"),
                        link != null ? Uri.parse(link) : null
                    );
                    Profile.setCurrentProfile(profile);
                    JSONObject results = new JSONObject();

                    try {
                        // The payload carries the id, the name, the link as a string, and a
                        // profile picture URI for a 65 by 65 size.
                        results.put(USER_ID, "" + profile.getId());
                        results.put(USER_NAME, profile.getName());
                        results.put(USER_LINK, profile.getLinkUri().toString());
                        results.put(USER_PHOTO, profile.getProfilePictureUri(65, 65).toString());

                        listener.onComplete(results.toString());
                    } catch (JSONException e) {
                        listener.onIOException(new IOException("Request error,response is null"));
                    }
                }

                @Override
                public void onFailure(FacebookException error) {
                    // Any Graph failure is reported the same way as missing data, through
                    // onFileNotFoundException.
                    listener.onFileNotFoundException(new FileNotFoundException("response data is null"));
                }

            });
    }

    /**
     * execute graph request
     * @param parameters
     * @param requestListener the result listener
     * @param path  graph api path
     */
    private void executeGraphRequest(Bundle parameters, final TorlaRia.RequestListener requestListener, String path) {
        // A null Bundle is replaced so that the "fields" entry can be added.
        if (parameters == null) {
            parameters = new Bundle();
        }
        //setting fields, need to get the first_name, id, last_name, middle_name, name, picture
        parameters.putString("fields", "first_name,id,last_name,middle_name,name,picture");

        // The request is sent with the accessToken field, which the calling method has just
        // refreshed through isLogin().
        GraphRequest request = new GraphRequest(accessToken,
            path,
            parameters,
            HttpMethod.GET,
            new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    if (requestListener == null) {
                        return;
                    }

                    // The response is checked in this order: a null response goes to
                    // onIOException, a Graph error to onMalformedURLException carrying the error
                    // text, a missing JSON body to onFileNotFoundException, and anything else is
                    // passed to onComplete as the JSON string.
                    if (response == null) {
                        requestListener.onIOException(new IOException("Request error,response is null"));
                    } else if (response.getError() != null) {
                        requestListener.onMalformedURLException(new MalformedURLException("" + response.getError()));
                    } else if (response.getJSONObject() == null) {
                        requestListener.onFileNotFoundException(new FileNotFoundException("response data is null"));
                    } else {
                        requestListener.onComplete(response.getJSONObject().toString());
                    }
                }
            });

        // Runs asynchronously; the callback above delivers the result.
        request.executeAsync();
    }

    /**
     * track current info change
     */
    private void initFacebookTracker() {

        // When the SDK reports a change, each tracker sets the SDK's current profile or token to
        // the new value.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                Profile.setCurrentProfile(newProfile);

            }
        };

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                       AccessToken newAccessToken) {
                AccessToken.setCurrentAccessToken(newAccessToken);
            }
        };
    }

    /**
     * Each tracker is null-checked, so both methods are no-ops for a tracker that was never
     * created.
     */
    public void stopTracking() {
        if (accessTokenTracker != null)
            accessTokenTracker.stopTracking();

        if (profileTracker != null)
            profileTracker.stopTracking();

    }

    public void startTracking() {
        if (accessTokenTracker != null)
            accessTokenTracker.startTracking();

        if (profileTracker != null)
            profileTracker.startTracking();
    }

    private String userId;
    //清空，开发者不要自己主动调用
    public static void fbLogout(Context context) {
        if (fbSdk != null) {
            // Permissions are revoked on the server only while the token is still valid, the
            // Facebook user id is known and the app user entity has a Facebook name. After that
            // async call completes, logout is reported as "success" through BeldelinProxy's
            // listener.
            if (fbSdk.accessToken != null && !fbSdk.accessToken.isExpired()) {
                if (!TextUtils.isEmpty(fbSdk.userId)
                    && TorlaRia.getUserEntity() !=null
                    && !TextUtils.isEmpty(TorlaRia.getUserEntity().getFbUserName())) {
                    // Sends a DELETE to the user's "/permissions" edge; the local logout and the
                    // listener call both wait for the server's response.
                    new GraphRequest(
                        fbSdk.accessToken,
                        "/" + fbSdk.userId + "/permissions",
                        null,
                        HttpMethod.DELETE,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                // response.getJSONObject() may be null, and String.valueOf logs it
                                // as "null" in that case.
                                BeldelinUtil.logd(TAG, String.valueOf(response.getJSONObject()));
                                LoginManager.getInstance().logOut();
                                if (BeldelinProxy.getInstance().logoutListener != null) {
                                    BeldelinProxy.getInstance().logoutListener.onLogout("success");
                                }
                            }
                        }
                    ).executeAsync();
                    return;
                }
            }
        }
        // In every other case the session is cleared locally and "failed" is reported through
        // TorlaRia's listener, which is a different listener from the one on the revoke path.
        LoginManager.getInstance().logOut();
        if (TorlaRia.facebookLogoutListener != null) {
            TorlaRia.facebookLogoutListener.onLogout("failed");
        }

    }

    // The id arrives asynchronously, so the returned value is only filled when the
    // result is already cached; the instance field is updated once the id is known.
    private String getUserId() {
        // The one-element array lets the anonymous callback write a value that this method can
        // still return.
        final String[] uid = {""};
        if (accessToken != null) {
            Utility.getGraphMeRequestWithCacheAsync(accessToken.getToken(),
                    new Utility.GraphMeRequestWithCacheCallback() {
                        @Override
                        public void onSuccess(JSONObject userInfo) {
                            String userId = userInfo.optString("id");
                            if (userId != null) {
                                BeldelinUtil.logd(TAG, "obtain user_id success::" + userId);
                                uid[0] = userId;
                                // The outer instance's field is written explicitly, because the
                                // local variable of the same name shadows it.
                                BeldelinFbSdk.this.userId = userId;
                            }
                        }

                        @Override
                        public void onFailure(FacebookException error) {
                            BeldelinUtil.logd(
                                TAG,
                                "obtain user_id failed::" + error.getMessage()
                            );
                        }
                    }
            );

        }
        return uid[0];
    }

    /**
     * This stops the singleton's trackers and drops it. The next instance() call builds a new one
     * with a fresh CallbackManager, so hosts must fetch getCallbackManager() again. The activity
     * argument is not used.
     */
    public static void destory(Activity activity) {
        // Stopping the trackers before dropping the reference ends their SDK change notifications
        // for the discarded object.
        if (fbSdk != null)
            fbSdk.stopTracking();
        fbSdk = null;
    }

    /**
     * Returns true only for a non-null, unexpired token. Because it also stores the current token
     * in the accessToken field, callers that call it first send the latest token with their
     * requests.
     */
    public boolean isLogin() {
        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null
            && !accessToken.isExpired()) {
            return true;
        } else {
            return false;
        }
    }
}
