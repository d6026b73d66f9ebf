/*
 * Declares the HTTP calls a client makes to one API host; Retrofit 1 turns the annotations into
 * requests at run time through the RestAdapter that creates the interface. Nearly every call
 * targets the root path and picks its operation by an action value the caller supplies, with
 * app_token beside it. Reads go as GET query strings, most writes as form-encoded POST bodies, and
 * uploads as multipart POST. Each void method is asynchronous and hands the parsed model, or an
 * error, to the Callback passed last. Many calls come in pairs in which the name ending in an
 * underscore also sends user_token, so the caller picks a variant by whether it holds a signed-in
 * token.
 */
package main.java.com.vbox7.api;

import java.util.ArrayList;

import main.java.com.vbox7.api.models.ChatMessageResponse;
import main.java.com.vbox7.api.models.ClientLoginResponse;
import main.java.com.vbox7.api.models.CommentList;
import main.java.com.vbox7.api.models.CommentResponse;
import main.java.com.vbox7.api.models.FullItemList;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ListStructure;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.Playlist;
import main.java.com.vbox7.api.models.PlaylistShortList;
import main.java.com.vbox7.api.models.SubscriptionsModel;
import main.java.com.vbox7.api.models.UserTokenMessage;
import main.java.com.vbox7.api.models.VideoExtendedList;

import retrofit.Callback;
import retrofit.http.EncodedPath;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Interface for Vbox API
 */
public interface Vbox {

    /**
     * Sends action and app_token as query parameters on GET /, and the Callback receives the body
     * parsed as ItemsList. Retrofit 1 leaves out a query parameter whose value is null, so a null
     * appToken gives a URL with no app_token at all rather than app_token=null.
     */
    @GET("/")
    void channels(@Query("action") String option, @Query("app_token") String appToken, Callback<ItemsList> response);

    /**
     * Has no tokenless twin: user_token is part of the only signature, so a signed-out caller can
     * pass null, which drops the parameter from the query.
     */
    @GET("/")
    void loadCategories(@Query("action") String option, @Query("app_token") String appToken, @Query("user_token") String userToken,  Callback<ItemsList> response);

    /**
     * Identifies the video by item_md5 and adds device_id; the Callback receives a
     * VideoExtendedList, not the ItemsList that most list calls use.
     */
    @GET("/")
    void videoPlay(@Query("action") String option, @Query("app_token") String appToken, @Query("item_md5") String video_md5,
                   @Query("device_id") String deviceId, Callback<VideoExtendedList> response);

    /**
     * Same query as videoPlay plus user_token. All four values are Strings, so passing arguments
     * in videoPlay's order still compiles but sends them under the wrong names.
     */
    @GET("/")
    void videoPlay_(@Query("action") String option, @Query("app_token") String appToken, @Query("user_token") String userToken,
                    @Query("item_md5") String video_md5,
                    @Query("device_id") String deviceId, Callback<VideoExtendedList> response);

    /**
     * page is a primitive int, so it can never be left out: an argument of 0 is written as page=0.
     */
    @GET("/")
    void recommendedItems(@Query("action") String option, @Query("app_token") String appToken, @Query("user_token") String userToken,
                          @Query("page") int page, Callback<ItemsList> response);

    /**
     * Logout is a GET whose Callback gets a single Message rather than a list.
     */
    @GET("/")
    void userLogout( @Query("action") String action, @Query("app_token") String appToken,
                     @Query("user_token") String user_token, Callback<Message> response);

    /**
     * The token-bearing home tab list; homeContent below takes the same three values plus page.
     */
    @GET("/")
    void homeTabs(@Query("action") String option, @Query("app_token") String appToken,
                  @Query("user_token") String userToken, Callback<ItemsList> response);

    /**
     * Pages through home content with the same identity values as homeTabs; e.g. page 3 adds
     * page=3 to the query.
     */
    @GET("/")
    void homeContent(@Query("action") String option, @Query("app_token") String appToken,
                  @Query("user_token") String userToken, @Query("page") int page, Callback<ItemsList> response);

    /**
     * Fetches items related to the one given by item_md5 without identifying the user.
     */
    @GET("/")
    void itemRelated(@Query("action") String option, @Query("app_token") String appToken, @Query("item_md5") String itemMd5,
                     Callback<ItemsList> response);

    /**
     * Adds user_token before item_md5; the rest matches itemRelated.
     */
    @GET("/")
    void itemRelated_(@Query("action") String option, @Query("app_token") String appToken, @Query("user_token") String userToken,
                      @Query("item_md5") String itemMd5, Callback<ItemsList> response);

    /**
     * page and limit are both ints, so both always appear; arguments 2 and 20 give page=2&limit=20
     * after the username.
     */
    @GET("/")
    void userSubscription(@Query("action") String option, @Query("app_token") String appToken,
                          @Query("username") String username,
                          @Query("page") int page,
                          @Query("limit") int limit,
                          Callback<ItemsList> response);

    /**
     * Adds user_token between app_token and username; otherwise the same query as
     * userSubscription.
     */
    @GET("/")
    void userSubscription_(@Query("action") String option, @Query("app_token") String appToken, @Query("user_token") String userToken,
                          @Query("username") String username,
                          @Query("page") int page,
                          @Query("limit") int limit,
                          Callback<ItemsList> response);

    /**
     * Form-encoded POST, so the values travel in the request body instead of the URL. The ints and
     * the long birthday are written with String.valueOf, so a birthday of 123456789L is sent as
     * the text 123456789. The Callback receives a UserTokenMessage.
     */
    @FormUrlEncoded
    @POST("/")
    void userRegister(@Field("action") String option, @Field("app_token") String appToken,
                    @Field("username") String username,
                    @Field("password") String password,
                    @Field("email") String email,
                    @Field("sex") int sex,
                    @Field("birthday") long birthday,
                    @Field("captcha") String captcha,
                    @Field("terms") int terms,
                    @Field("device_id") String deviceId,
                    retrofit.Callback<UserTokenMessage> response);

    /**
     * Overload with five Facebook fields before app_token; Java tells it apart from the shorter
     * userRegister by its parameter count. For the facebook_full_info[] list, Retrofit writes one
     * pair per element, so a two-element list sends that key twice.
     */
    @FormUrlEncoded
    @POST("/")
    void userRegister(@Field("action") String option,
                      @Field("from_fb") int fromFb,
                      @Field("facebook_id") String facebookId,
                      @Field("facebook_full_info[]") ArrayList<String> fbFullInfo,
                      @Field("facebook_profile_image") String fbProfileImage,
                    @Field("app_token") String appToken,
                    @Field("username") String username,
                    @Field("password") String password,
                    @Field("email") String email,
                    @Field("sex") int sex,
                    @Field("birthday") long birthday,
                    @Field("captcha") String captcha,
                    @Field("terms") int terms,
                    @Field("device_id") String deviceId,
                    retrofit.Callback<UserTokenMessage> response);

    /**
     * Takes exactly the same parameter types, in the same order, as the Facebook userRegister
     * overload, so it could not share that name and is a separate method. The google_full_info[]
     * list is expanded into repeated keys the same way.
     */
    @FormUrlEncoded
    @POST("/")
    void userRegisterGoogle(@Field("action") String option,
                            @Field("from_google") int fromGoogle,
                            @Field("google_id") String google_id,
                            @Field("google_full_info[]") ArrayList<String> googleFullInfo,
                            @Field("google_profile_image") String googleProfileImage,
                            @Field("app_token") String appToken,
                            @Field("username") String username,
                            @Field("password") String password,
                            @Field("email") String email,
                            @Field("sex") int sex,
                            @Field("birthday") long birthday,
                            @Field("captcha") String captcha,
                            @Field("terms") int terms,
                            @Field("device_id") String deviceId,
                            Callback<UserTokenMessage> response);

    /**
     * Login by username and password; the Callback gets the same UserTokenMessage type that
     * registration yields, so callers of both can handle the result with one code path.
     */
    @GET("/")
    void userLogin(@Query("action") String option,
                   @Query("app_token") String appToken,
                   @Query("username") String username,
                   @Query("password") String password,
                   @Query("device_id") String deviceId,
                   Callback<UserTokenMessage> response);

    /**
     * Facebook overload of userLogin; facebook_full_info[] elements go into the query string as
     * repeated keys, and from_fb is an int so it is always present.
     */
    @GET("/")
    void userLogin(@Query("action") String option,
                   @Query("from_fb") int fromFb,
                   @Query("facebook_id") String facebookId,
                   @Query("facebook_full_info[]") ArrayList<String> fbFullInfo,
                   @Query("app_token") String appToken,
                   @Query("username") String username,
                   @Query("password") String password,
                   @Query("device_id") String deviceId,
                   Callback<UserTokenMessage> response);

    /**
     * The google_id value comes from the parameter named facebookId; only the annotation name
     * reaches the server. Unlike the Facebook login, this call also sends google_profile_image.
     */
    @GET("/")
    void userLoginGoogle(@Query("action") String option,
                   @Query("from_google") int fromGoogle,
                   @Query("google_id") String facebookId,
                   @Query("google_profile_image") String googleProfileImageUrl,
                   @Query("google_full_info[]") ArrayList<String> googleFullInfo,
                   @Query("app_token") String appToken,
                   @Query("username") String username,
                   @Query("password") String password,
                   @Query("device_id") String deviceId,
                   Callback<UserTokenMessage> response);

    /**
     * Answers with ClientLoginResponse rather than UserTokenMessage, so its callers parse a
     * different model from the full registration calls. It sends no from_fb flag.
     */
    @FormUrlEncoded
    @POST("/")
    void userFBRegister(@Field("action") String action, @Field("device_id") String deviceId,
                        @Field("app_token") String appToken,
                        @Field("facebook_id") String facebook_id,
                        @Field("facebook_email") String facebook_email,
                        Callback<ClientLoginResponse> response);

    /**
     * The Google counterpart of userFBRegister, but it does send an int from_google flag, and
     * device_id comes last instead of second.
     */
    @FormUrlEncoded
    @POST("/")
    void userGoogleRegister(@Field("action") String action, @Field("app_token") String appToken,
            @Field("from_google") int from_google,
            @Field("google_id") String google_id,
            @Field("google_email") String google_email,
            @Field("device_id") String deviceId,
            Callback<ClientLoginResponse> response);

    /**
     * Profile data for a username, parsed as FullItemList rather than ItemsList.
     */
    @GET("/")
    void userInfo(@Query("action") String option, @Query("app_token") String appToken, @Query("username") String username,
                  Callback<FullItemList> fullItemListCallback);

    /**
     * Adds user_token ahead of username; same response type as userInfo.
     */
    @GET("/")
    void userInfo_(@Query("action") String option, @Query("app_token") String appToken,
                  @Query("user_token") String userToken,
                   @Query("username") String username, Callback<FullItemList> fullItemListCallback);

    /**
     * order is a String, so passing null leaves it out of the query, whereas pageNumber is always
     * sent.
     */
    @GET("/")
    void userCollections(@Query("action") String option, @Query("app_token") String appToken, @Query("username") String username,
                         @Query("page") int pageNumber,
                         @Query("order") String order,
                         Callback<ItemsList> fullItemListCallback);

    /**
     * Token-bearing version of userCollections with the same paging and order values.
     */
    @GET("/")
    void userCollections_(@Query("action") String option, @Query("app_token") String appToken,
                         @Query("user_token") String userToken,
                         @Query("username") String username,
                         @Query("page") int pageNumber,
                         @Query("order") String order,
                         Callback<ItemsList> fullItemListCallback);

    /**
     * Besides username it sends an item_md5, with paging and ordering like userCollections.
     */
    @GET("/")
    void userItems(@Query("action") String option, @Query("app_token") String appToken,
                   @Query("username") String username,
                   @Query("item_md5") String itemMd5,
                   @Query("page") int pageNumber,
                   @Query("order") String order,
                   Callback<ItemsList> fullItemListCallback);

    /**
     * Adds user_token after app_token; otherwise the same query as userItems.
     */
    @GET("/")
    void userItems_(@Query("action") String option, @Query("app_token") String appToken,
                    @Query("user_token") String userToken,
                    @Query("username") String username,
                    @Query("item_md5") String itemMd5,
                    @Query("page") int pageNumber,
                    @Query("order") String order,
                    Callback<ItemsList> fullItemListCallback);

    /**
     * item_type is sent before username; the query names, not the argument order, determine what
     * the server reads.
     */
    @GET("/")
    void userVideos(@Query("action") String option, @Query("app_token") String appToken,
                    @Query("item_type") String itemType,
                         @Query("username") String username,
                         @Query("page") int pageNumber,
                         Callback<ItemsList> fullItemListCallback);

    /**
     * Token-bearing version of userVideos.
     */
    @GET("/")
    void userVideos_(@Query("action") String option, @Query("app_token") String appToken,
                    @Query("user_token") String userToken,
                    @Query("item_type") String itemType,
                    @Query("username") String username,
                    @Query("page") int pageNumber,
                    Callback<ItemsList> fullItemListCallback);

    /**
     * A GET that pairs user_token with a push_token and returns a single Message.
     */
    @GET("/")
    void userStatus(@Query("action") String option, @Query("app_token") String appToken,
                    @Query("user_token") String userToken,
                    @Query("push_token") String pushToken,
                    Callback<Message> response);

    /**
     * Exists only in a token-bearing form.
     */
    @GET("/")
    void userNotifications(@Query("action") String option, @Query("app_token") String appToken,
                    @Query("user_token") String userToken,
                    Callback<ItemsList> response);

    /**
     * Sends only action and app_token.
     */
    @GET("/")
    void posterEvents(@Query("action") String option, @Query("app_token") String appToken,
                    Callback<ItemsList> response);

    /**
     * Adds user_token to posterEvents.
     */
    @GET("/")
    void posterEvents_(@Query("action") String option, @Query("app_token") String appToken,
                      @Query("user_token") String userToken,
                      Callback<ItemsList> response);

    /**
     * Sends username as well as user_token, so it is more than channels plus a token; a null
     * userName is simply dropped.
     */
    @GET("/")
    void channels_(@Query("action") String option, @Query("app_token") String appToken,
                   @Query("user_token") String userToken, @Query("username") String userName, Callback<ItemsList> response);

    /**
     * The caller's string replaces {params} after the leading slash without URL encoding, so it
     * must already be encoded; any slashes or query text it holds go through unchanged and no
     * action or app_token is added.
     */
    @GET("/{params}")
    void getBlock(@EncodedPath("params") String params, Callback<ItemsList> response);

    /**
     * Maps to the same URL template and response type as getBlock, so both produce identical
     * requests for the same string.
     */
    @GET("/{params}")
    void getBlock_(@EncodedPath("params") String params, Callback<ItemsList> response);

    /**
     * Multipart POST: each TypedString becomes a text part under its annotation name, and the
     * TypedFile part streams the file with its own mime type. The result arrives asynchronously as
     * a Message.
     */
    @Multipart
    @POST("/")
    void uploadVideo(@Part("action") TypedString action,
                      @Part("app_token") TypedString appToken,
                      @Part("user_token") TypedString user_token,
                      @Part("file") TypedFile file,
                      @Part("title") TypedString title,
                      @Part("description") TypedString description,
                      @Part("keywords") TypedString keywords,
                      @Part("pa") TypedString pa,
                      @Part("private") TypedString private_,
                      Callback<Message> response);

    /**
     * Without a Callback this overload is synchronous: it blocks the calling thread and returns
     * the Message, and Retrofit 1 reports network or HTTP failures by throwing RetrofitError. It
     * also adds a cats part, and the file comes last in its parameter list.
     */
    @Multipart
    @POST("/")
    Message uploadVideo(@Part("action") TypedString action,
                      @Part("app_token") TypedString appToken,
                      @Part("user_token") TypedString user_token,
                      @Part("title") TypedString title,
                      @Part("description") TypedString description,
                      @Part("keywords") TypedString keywords,
                      @Part("pa") TypedString pa,
                      @Part("private") TypedString private_,
                      @Part("cats") TypedString cats,
                      @Part("file") TypedFile file
                              );


    /**
     * act is an int, so it is always sent; the reply is parsed as SubscriptionsModel.
     */
    @FormUrlEncoded
    @POST("/")
    void optinNotificationToUser(@Field("action") String option, @Field("app_token") String appToken,
                      @Field("user_token") String user_token,
                      @Field("username") String username,
                      @Field("act") int act,
                      @Field("device_id") String deviceId,
                      Callback<SubscriptionsModel> result);

    /**
     * Same call as optinNotificationToUser but keyed by video_md5 instead of username.
     */
    @FormUrlEncoded
    @POST("/")
    void optinNotificationToUserWithMd5(@Field("action") String option, @Field("app_token") String appToken,
                                 @Field("user_token") String user_token,
                                 @Field("act") int act,
                                 @Field("device_id") String deviceId,
                                 @Field("video_md5") String md5,
                                 Callback<SubscriptionsModel> result);

    /**
     * Sends username, email and captcha as a GET; any of them given as null is dropped.
     */
    @GET("/")
    void userPasswordRetrieve(@Query("action") String option, @Query("app_token") String appToken,
                              @Query("username") String username,
                              @Query("email") String email,
                              @Query("captcha") String captcha,
                              Callback<Message> response);

    /**
     * The values sent as page and limit come from parameters named fromFb and facebookId; e.g.
     * arguments 1 and 30 give page=1&limit=30.
     */
    @GET("/")
    void userHistory(@Query("action") String option, @Query("app_token") String appToken,
                     @Query("page") int fromFb,
                     @Query("limit") int facebookId,
                     Callback<ItemsList> result);

    /**
     * Token-bearing version of userHistory, with the same page and limit mapping.
     */
    @GET("/")
    void userHistory_(@Query("action") String option, @Query("app_token") String appToken,
                     @Query("user_token") String userToken,
                     @Query("page") int fromFb,
                     @Query("limit") int facebookId,
                     Callback<ItemsList> result);

    /**
     * Path form of watchLater, built like getBlock from an already-encoded string.
     */
    @GET("/{params}")
    void watchLater(@EncodedPath("params") String params, Callback<ItemsList> response);

    /**
     * Query form of watchLater; Java selects between the overloads by arity, five parameters here
     * against two.
     */
    @GET("/")
    void watchLater(@Query("action") String option, @Query("app_token") String appToken,
                    @Query("user_token") String userToken,
                    @Query("page") int page,
                     Callback<ItemsList> result);

    /**
     * Comments are parsed as CommentList; page is always sent and order only when not null.
     */
    @GET("/")
    void itemComments(@Query("action") String option, @Query("app_token") String appToken,
                    @Query("item_md5") String video_md5,
                    @Query("page") int page,
                    @Query("order") String order,
                    Callback<CommentList> result);
    /**
     * Token-bearing version of itemComments.
     */
    @GET("/")
    void itemComments_(@Query("action") String option, @Query("app_token") String appToken,
                      @Query("user_token") String userToken,
                      @Query("item_md5") String video_md5,
                      @Query("page") int page,
                      @Query("order") String order,
                      Callback<CommentList> result);
    /**
     * Home section of a user's profile, by username.
     */
    @GET("/")
    void userProfileHome(@Query("action") String option, @Query("app_token") String appToken,
                         @Query("username") String userName,
                         Callback<ItemsList> result);

    /**
     * Adds user_token before username.
     */
    @GET("/")
    void userProfileHome_(@Query("action") String option, @Query("app_token") String appToken,
                         @Query("user_token") String userToken,
                         @Query("username") String userName,
                         Callback<ItemsList> result);

    /**
     * Returns FullItemList, like userInfo, rather than a list of items.
     */
    @GET("/")
    void userDescription(@Query("action") String option, @Query("app_token") String appToken,
                         @Query("username") String userName,
                         Callback<FullItemList> result);

    /**
     * Token-bearing version of userDescription.
     */
    @GET("/")
    void userDescription_(@Query("action") String option, @Query("app_token") String appToken,
                        @Query("user_token") String userToken,
                        @Query("username") String userName,
                        Callback<FullItemList> result);
    /**
     * Social network entries for a username, parsed as ItemsList.
     */
    @GET("/")
    void userSocialNetworks(@Query("action") String option, @Query("app_token") String appToken,
                         @Query("username") String userName,
                         Callback<ItemsList> result);
    /**
     * Token-bearing version of userSocialNetworks.
     */
    @GET("/")
    void userSocialNetworks_(@Query("action") String option, @Query("app_token") String appToken,
                           @Query("user_token") String userToken,
                           @Query("username") String userName,
                           Callback<ItemsList> result);

    /**
     * Secondary menu entries for a username.
     */
    @GET("/")
    void userSecondaryMenu(@Query("action") String option, @Query("app_token") String appToken,
                         @Query("username") String userName,
                         Callback<ItemsList> result);

    /**
     * Adds user_token before username.
     */
    @GET("/")
    void userSecondaryMenu_(@Query("action") String option, @Query("app_token") String appToken,
                          @Query("user_token") String userToken,
                          @Query("username") String userName,
                          Callback<ItemsList> result);

    /**
     * Paged by both page and limit, which are always sent.
     */
    @GET("/")
    void userSubscribed(@Query("action") String option, @Query("app_token") String appToken,
                         @Query("username") String userName,
                         @Query("page") int page,
                         @Query("limit") int limit,
                         Callback<ItemsList> result);

    /**
     * Token-bearing version of userSubscribed.
     */
    @GET("/")
    void userSubscribed_(@Query("action") String option, @Query("app_token") String appToken,
                        @Query("user_token") String userToken,
                        @Query("username") String userName,
                        @Query("page") int page,
                        @Query("limit") int limit,
                        Callback<ItemsList> result);

    /**
     * Paged by page only; no limit parameter exists here.
     */
    @GET("/")
    void userSubscriptionItems(@Query("action") String option, @Query("app_token") String appToken,
                        @Query("username") String userName,
                        @Query("page") int page,
                        Callback<ItemsList> result);
    /**
     * Adds user_token; still no limit.
     */
    @GET("/")
    void userSubscriptionItems_(@Query("action") String option, @Query("app_token") String appToken,
                               @Query("user_token") String userToken,
                               @Query("username") String userName,
                               @Query("page") int page,
                               Callback<ItemsList> result);

    /**
     * Same shape as userCollections: username, always-sent page and optional order.
     */
    @GET("/")
    void userFavourites(@Query("action") String option, @Query("app_token") String appToken,
                        @Query("username") String username,
                        @Query("page") int pageNumber,
                        @Query("order") String order,
                        Callback<ItemsList> fullItemListCallback);

    /**
     * Token-bearing version of userFavourites.
     */
    @GET("/")
    void userFavourites_(@Query("action") String option, @Query("app_token") String appToken,
                        @Query("user_token") String userToken,
                        @Query("username") String username,
                        @Query("page") int pageNumber,
                        @Query("order") String order,
                        Callback<ItemsList> fullItemListCallback);

    /**
     * Same query as itemRelated but parsed as ListStructure, so the choice of method, not the
     * request, decides the model.
     */
    @GET("/")
    void itemRelatedStructure(@Query("action") String option, @Query("app_token") String appToken,
                              @Query("item_md5") String itemMd5,
                              Callback<ListStructure> response);

    /**
     * Token-bearing version of itemRelatedStructure.
     */
    @GET("/")
    void itemRelatedStructure_(@Query("action") String option, @Query("app_token") String appToken,
                              @Query("user_token") String userToken,
                              @Query("item_md5") String itemMd5, Callback<ListStructure> response);

    /**
     * Uses the same /{params} template as getBlock but parses the reply as ListStructure; the same
     * string can yield either model depending on which method is called.
     */
    @GET("/{params}")
    void getStructureBlock(@EncodedPath("params") String params, Callback<ListStructure> response);

    /**
     * Playlist by long id plus item_md5, paged by page and limit.
     */
    @GET("/")
    void playlist(@Query("action") String option, @Query("app_token") String appToken, @Query("id") long id,
                  @Query("item_md5") String itemMd5, @Query("page") int pageNumber, @Query("limit") int limit, Callback<Playlist> response);

    /**
     * Overload without page: the parameter is absent from the query entirely, which differs from
     * passing page 0 to the other overload.
     */
    @GET("/")
    void playlist(@Query("action") String option, @Query("app_token") String appToken, @Query("id") long id,
                  @Query("item_md5") String itemMd5, @Query("limit") int limit, Callback<Playlist> response);

    /**
     * The action value comes from the parameter named andidentity; otherwise a paged,
     * token-bearing request parsed as ListStructure.
     */
    @GET("/")
    void homeStructure(@Query("action") String andidentity, @Query("app_token") String appToken, @Query("user_token") String userToken,
                        @Query("page") int page,
                        Callback<ListStructure> response);

    /**
     * Exists only in a token-bearing form.
     */
    @GET("/")
    void userSettings_(@Query("action") String option, @Query("app_token") String appToken,
                      @Query("user_token") String userToken,
                      Callback<ItemsList> response);

    /**
     * Same fields as subscribe_; the two differ only in method name and the action the caller
     * passes. object_id is an int, so larger ids cannot be passed.
     */
    @FormUrlEncoded
    @POST("/")
    void unsubscribe_(@Field("action") String option, @Field("app_token") String appToken,
                     @Field("user_token") String userToken,
                     @Field("subscription_type") int subscriptionType,
                     @Field("object_id") int objectId,
                      Callback<Message> response);

    /**
     * Mirror of unsubscribe_ with identical fields.
     */
    @FormUrlEncoded
    @POST("/")
    void subscribe_(@Field("action") String option, @Field("app_token") String appToken,
                     @Field("user_token") String userToken,
                     @Field("subscription_type") int subscriptionType,
                     @Field("object_id") int objectId,
                     Callback<Message> response);

    /**
     * Here subscription_type is a String, while subscribe_ and unsubscribe_ send it as an int.
     */
    @FormUrlEncoded
    @POST("/")
    void subscribeToUser_(@Field("action") String option, @Field("app_token") String appToken,
                          @Field("user_token") String userToken,
                          @Field("username") String username,
                          @Field("subscription_type") String subscriptionType,
                          Callback<Message> response);

    /**
     * Form-encoded POST keyed by video_md5, answering with a Message.
     */
    @FormUrlEncoded
    @POST("/")
    void subscriptionNotificationOpen(@Field("action") String option, @Field("app_token") String appToken,
                      @Field("user_token") String userToken,
                      @Field("video_md5") String videoMd5,
                      Callback<Message> response);

    /**
     * Search home content by page without a token.
     */
    @GET("/")
    void itemsSearchHome(@Query("action") String action, @Query("app_token") String appToken, @Query("page") int page,
                         Callback<ItemsList> response);

    /**
     * Adds user_token before page.
     */
    @GET("/")
    void itemsSearchHome_(@Query("action") String action, @Query("app_token") String appToken,
                          @Query("user_token") String userToken, @Query("page") int page,
                         Callback<ItemsList> response);

    /**
     * ListStructure version of itemsSearchHome_, with the same query.
     */
    @GET("/")
    void itemsSearchHomeStructure_(@Query("action") String action, @Query("app_token") String appToken,
                                   @Query("user_token") String userToken, @Query("page") int page,
                                  Callback<ListStructure> listStructureCallback);

    /**
     * ListStructure version of itemsSearchHome.
     */
    @GET("/")
    void itemsSearchHomeStructure(@Query("action") String action, @Query("app_token") String appToken, @Query("page") int page,
                                   Callback<ListStructure> listStructureCallback);

    /**
     * The id field comes from the parameter named lastSeen, and user_token follows value in the
     * signature, unlike most calls where it comes right after app_token.
     */
    @FormUrlEncoded
    @POST("/")
    void setUserSetting(@Field("action") String andidentity, @Field("app_token") String appToken,
                       @Field("id") int lastSeen,
                       @Field("value") int value,
                       @Field("user_token") String userToken,
                       Callback<Message> messageCallback);


    /**
     * Adds a video by md5 with the same field set that removeVideoFromFavs uses.
     */
    @FormUrlEncoded
    @POST("/")
    void addVideoToFavorites_(@Field("action") String action,
                              @Field("app_token") String appToken,
                              @Field("user_token") String userToken,
                              @Field("video_md5") String videoMd5,
                              Callback<Message> messageCallback);

    /**
     * Same fields as addVideoToFavorites_; the action the caller passes tells the server which
     * operation to run.
     */
    @FormUrlEncoded
    @POST("/")
    void removeVideoFromFavs(@Field("action") String action,
                             @Field("app_token") String appToken,
                             @Field("user_token") String userToken,
                             @Field("video_md5") String videoMd5,
                             Callback<Message> messageCallback);

    @POST("/")
    @FormUrlEncoded
    void watchLaterAction(@Field("action") String action, @Field("add") int add,
                          @Field("item_md5") String videoMd5,
                    @Field("app_token") String appToken, @Field("user_token") String userToken, Callback<Message> messageCallback);

    /**
     * The context_id field comes from the parameter named fromPlaylistId; both ids are longs, and
     * mode is dropped if null.
     */
    @FormUrlEncoded
    @POST("/")
    void copyPlaylistTo(@Field("action") String action, @Field("app_token") String appToken, @Field("user_token") String userToken,
                        @Field("context_id") long fromPlaylistId,
                        @Field("playlist_id") long playlist_id,
                        @Field("mode") String mode,
                        Callback<Message> response);

    /**
     * vote is an int, so it is always present in the body.
     */
    @FormUrlEncoded
    @POST("/")
    void itemVote_(@Field("action") String action, @Field("app_token") String appToken, @Field("user_token") String userToken,
                   @Field("item_md5") String md5,
                   @Field("vote") int vote,
                        Callback<Message> response);

    /**
     * The reply is parsed as PlaylistShortList rather than Message.
     */
    @FormUrlEncoded
    @POST("/")
    void createNewPlaylist(@Field("action") String action, @Field("app_token") String appToken, @Field("user_token") String userToken,
                        @Field("playlist_name") String playlistName,
                        Callback<PlaylistShortList> response);

    /**
     * The playlist id is sent under the field name collection, as a long.
     */
    @FormUrlEncoded
    @POST("/")
    void addVideoToCollection_(@Field("action") String action, @Field("app_token") String appToken, @Field("user_token") String userToken, @Field("video_md5") String md5,
                               @Field("collection") long playlistId,
                           Callback<Message> messageCallback);

    /**
     * Takes playlist_id as a long, while deletePlaylist and renamePlaylist take an int, so a long
     * id above Integer.MAX_VALUE cannot reach them without a narrowing cast.
     */
    @FormUrlEncoded
    @POST("/")
    void removeVideoFromPlaylist(@Field("action") String action, @Field("app_token") String appToken, @Field("user_token") String userToken,
                               @Field("video_md5") String video_md5,
                               @Field("playlist_id") long playlistId,
                               Callback<Message> messageCallback);

    /**
     * Deletes by int playlist_id and answers with a Message.
     */
    @FormUrlEncoded
    @POST("/")
    void deletePlaylist(@Field("action") String action, @Field("app_token") String appToken, @Field("user_token") String userToken,
                                 @Field("playlist_id") int playlistId,
                                 Callback<Message> messageCallback);


    /**
     * Same id field as deletePlaylist plus the new playlist_name.
     */
    @FormUrlEncoded
    @POST("/")
    void renamePlaylist(@Field("action") String action, @Field("app_token") String appToken, @Field("user_token") String userToken,
                        @Field("playlist_id") int playlistId,
                        @Field("playlist_name") String newPlayListsName,
                        Callback<Message> messageCallback);

    /**
     * Removes by video_md5 from the user's own clips.
     */
    @FormUrlEncoded
    @POST("/")
    void removeVideoFromUserClips(@Field("action") String action, @Field("app_token") String appToken, @Field("user_token") String userToken,
                        @Field("video_md5") String videoMd5,
                        Callback<Message> messageCallback);

    /**
     * parent_id is an int and so is always sent, even when the comment has no parent; the reply is
     * parsed as CommentResponse.
     */
    @FormUrlEncoded
    @POST("/")
    void itemComment_(@Field("action") String action, @Field("app_token") String appToken,
                      @Field("user_token") String userToken,
                      @Field("item_md5") String itemId,
                      @Field("comment") String comment,
                      @Field("parent_id") int parent_id,
                      Callback<CommentResponse> messageCallback);


    /**
     * Sends only action and app_token and returns a Message.
     */
    @GET("/")
    void systemTime(@Query("action") String action, @Query("app_token") String appToken, Callback<Message> messageCallback);

    /**
     * Adds user_token to systemTime.
     */
    @GET("/")
    void systemTime_(@Query("action") String action, @Query("app_token") String appToken, @Query("user_token") String userToken, Callback<Message> messageCallback);

    /**
     * Same shape as systemTime.
     */
    @GET("/")
    void apiVersion(@Query("action") String action, @Query("app_token") String appToken, Callback<Message> messageCallback );

    /**
     * Adds user_token to apiVersion.
     */
    @GET("/")
    void apiVersion_(@Query("action") String action, @Query("app_token") String appToken, @Query("user_token") String userToken, Callback<Message> messageCallback);

    /**
     * ch_screen is a String and is dropped when null.
     */
    @GET("/")
    void top40All(@Query("action") String action, @Query("app_token") String appToken,
                  @Query("ch_screen") String chScreen,
                  Callback<ItemsList> itemsListCallback);

    /**
     * Token-bearing version of top40All.
     */
    @GET("/")
    void top40All_(@Query("action") String action, @Query("app_token") String appToken,
                   @Query("user_token") String userToken,
                   @Query("ch_screen") String chScreen,
                   Callback<ItemsList> itemsListCallback);

    /**
     * Same query values as fullSearch, parsed as ListStructure instead of ItemsList.
     */
    @GET("/")
    void fullSearchStructure(@Query("action") String action, @Query("app_token") String appToken, @Query("query") String query,
                             @Query("order") String order,
                             @Query("type") String type,
                             @Query("page") int page, Callback<ListStructure> listStructureCallback);

    /**
     * The Callback parameter is named listStructureCallback but is typed for ItemsList, which is
     * the model Retrofit parses into.
     */
    @GET("/")
    void fullSearch(@Query("action") String action, @Query("app_token") String appToken, @Query("query") String query, @Query("order") String order,
                    @Query("type") String type,
                    @Query("page") int page, Callback<ItemsList> listStructureCallback);

    /**
     * Autocomplete for a query string; a null query is left out of the URL.
     */
    @GET("/")
    void searchAutocomplete(@Query("action") String action, @Query("app_token") String appToken,
                            @Query("query") String query,
                             Callback<ItemsList> itemsListCallback);

    /**
     * Adds user_token before query.
     */
    @GET("/")
    void searchAutocomplete_(@Query("action") String action, @Query("app_token") String appToken,
                            @Query("user_token") String userToken,
                            @Query("query") String query,
                            Callback<ItemsList> itemsListCallback);

    /**
     * Article by item_md5 with the token, parsed as FullItemList.
     */
    @GET("/")
    void article_(@Query("action") String action, @Query("app_token") String appToken,
                   @Query("user_token") String userToken,
                   @Query("item_md5") String itemMd5, Callback<FullItemList> itemsListCallback);

    /**
     * Tokenless version of article_.
     */
    @GET("/")
    void article(@Query("action") String action, @Query("app_token") String appToken,
                      @Query("item_md5") String itemMd5, Callback<FullItemList> itemsListCallback);

    /**
     * Form-encoded POST linking a facebook_id to the token's account, answered with a Message.
     */
    @FormUrlEncoded
    @POST("/")
    void avatarFB(@Field("action") String action, @Field("app_token") String appToken,
                  @Field("user_token") String userToken,
                                  @Field("facebook_id") String id, Callback<Message> response);

    /**
     * Google counterpart of avatarFB, sending google_id.
     */
    @FormUrlEncoded
    @POST("/")
    void avatarGoogle(@Field("action") String action, @Field("app_token") String appToken,
                  @Field("user_token") String userToken,
                  @Field("google_id") String id, Callback<Message> response);

    /**
     * Paged thread list; filter is a String and is left out when null.
     */
    @GET("/")
    void chatMessageThreads_(@Query("action") String action, @Query("app_token") String appToken,
                             @Query("user_token") String userToken,
                             @Query("page") int page,
                             @Query("filter") String filterParam,
                             Callback<ItemsList> itemsListCallback);
    /**
     * The thread id goes in the query as message_thread, a long.
     */
    @GET("/")
    void chatMessages_(@Query("action") String action, @Query("app_token") String appToken,
                      @Query("user_token") String userToken,
                       @Query("message_thread") long id,
                       @Query("page") int page,
                      Callback<ItemsList> itemsListCallback);

    /**
     * Sends recipient and body as form fields and parses the reply as ChatMessageResponse.
     */
    @FormUrlEncoded
    @POST("/")
    void sendChatMessage_(@Field("action") String action, @Field("app_token") String appToken,
                              @Field("user_token") String userToken,
                              @Field("recipient") String recipient,
                              @Field("body") String body,
                              Callback<ChatMessageResponse> response);

    /**
     * The thread id is sent as message_thread_id, a different key from the message_thread that
     * chatMessages_ uses.
     */
    @FormUrlEncoded
    @POST("/")
    void deleteMessageThread(@Field("action") String action, @Field("app_token") String appToken,
                                   @Field("user_token") String userToken,
                                   @Field("message_thread_id") long messageId,
                                   Callback<Message> response);
}
