package cn.dalnevel.xiaomi.family.http.service;

import cn.dalnevel.xiaomi.family.entity.CommonListEntity;
import cn.dalnevel.xiaomi.family.entity.EmployeeInfo;
import cn.dalnevel.xiaomi.family.entity.FavorEntity;
import cn.dalnevel.xiaomi.family.entity.InteractiveCommentListEntity;
import cn.dalnevel.xiaomi.family.entity.NewCommonListEntity;
import cn.dalnevel.xiaomi.family.entity.PraiseEntity;
import cn.dalnevel.xiaomi.family.entity.SignInEntity;
import cn.dalnevel.xiaomi.family.entity.TopicItemEntity;
import cn.dalnevel.xiaomi.family.entity.UserResultInfo;
import cn.dalnevel.xiaomi.family.http.itemInfo.FileEntity;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.result.SearchAddressResult;
import cn.dalnevel.xiaomi.family.interactive.CommonTopicEntity;
import cn.dalnevel.xiaomi.family.interactive.InteractiveEntity;
import cn.dalnevel.xiaomi.family.interactive.UnInteractiveEntity;
import cn.dalnevel.xiaomi.family.interactive.UnreadInteractiveCount;
import cn.dalnevel.xiaomi.family.interactive.WorkmateEntity;
import cn.dalnevel.xiaomi.family.onlineDoc.result.DocInfo;
import cn.dalnevel.xiaomi.family.onlineDoc.result.FolderInfo;
import cn.dalnevel.xiaomi.family.utils.fds.UploadPicEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * 获取请求实体
 *
 */
public interface MainService {

    // *********************************** 互动相关请求 ****************************************************

    /**
     * 课程签到url
     *
     * @return 是否签到成功
     */
    @GET()
    Call<HttpResult<String>> courseSign(@Url() String url);

    /**
     * 获取分享列表 接口
     *
     * @param alcode    传递给后台的特定标识符
     * @param paramsMap alcode特定的参数
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<CommonListEntity<InteractiveEntity>>> getInteractiveList(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);

    /**
     * 获取个人分享列表 接口
     *
     * @param alcode    传递给后台的特定标识符
     * @param paramsMap alcode特定的参数
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<CommonListEntity<InteractiveEntity>>> getUserInteractiveList(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);

    /**
     * 点赞/取消点赞 接口
     *
     * @param alcode    点赞，取消点赞特定标识符
     * @param paramsMap 用户名及文章名等参数
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<FavorEntity>> favourOrUnfavour(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);

    /**
     * 获取点赞列表 接口
     *
     * @param alcode    获取点赞列表特定标识符
     * @param paramsMap 是否是详情页，编号等参数
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<NewCommonListEntity<PraiseEntity>>> getFavourUsers(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);

    /**
     * 获取评论列表 接口
     *
     * @param alcode    获取评论列表特定标识符
     * @param paramsMap 分享的id等参数
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<CommonListEntity<InteractiveCommentListEntity>>> getCommentList(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);

    /**
     * 添加评论
     *
     * @param alcode    添加评论特定标识符
     * @param paramsMap 文章编号，用户名，评论内容及包含图片信息等参数
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<InteractiveCommentListEntity>> addComment(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);

    /**
     * 添加回复评论
     *
     * @param alcode    添加评论特定标识符
     * @param paramsMap 应用名，请求路径，分享id和内容等参数
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<InteractiveCommentListEntity>> addReplyComment(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);

    /**
     * 根据评论id删除评论
     *
     * @param alcode     根据评论id删除评论标识符
     * @param commentsId 评论id
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<String>> deleteComment(@Field("api_code") String alcode
            , @Field("id") long commentsId);

    /**
     * 根据分享id删除分享
     *
     * @param alcode        根据分享id删除分享标识符
     * @param interactiveId 分享的id
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<String>> deleteInteractive(@Field("api_code") String alcode
            , @Field("id") long interactiveId);

    /**
     * 根据分享id获取分享详情
     *
     * @param alcode        根据分享id获取分享详情标识符
     * @param interactiveId 分享的id
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<InteractiveEntity>> getInteractiveDetail(@Field("api_code") String alcode
            , @Field("communityId") long interactiveId);

    /**
     * 发布互动
     *
     * @param paramsMap 文章名称，文章内容,类型id及图片信息列表等参数
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<String>> publishInteractive(@Field("api_code") String alcode, @FieldMap Map<String, String> paramsMap);

    /**
     * Like every form call here, this posts to the shared /bridge/transfer path. The api_code
     * value, not the path, picks the backend operation, so passing another code runs a different
     * one. The response has the same shape as getInteractiveList. With an RxJava Observable the
     * request is sent on each subscription, not when this method is called, and a second
     * subscriber sends it again. Retrofit rejects a null paramsMap, or a null key or value in it,
     * with an IllegalArgumentException when the request is built.
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<CommonListEntity<InteractiveEntity>>> searchDiscovery(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);

    /**
     * 添加topic
     * @param paramsMap
     * @return 返回的是topic对应的id
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<Object>> publishInteractiveObject(@Field("api_code") String alcode, @FieldMap Map<String, String> paramsMap);



    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<UnreadInteractiveCount>> getUnreadMsgAmount(@Field("api_code") String alcode, @Field("articleType") String articleType);

    /**
     * Declared with a raw HttpResult, so the payload has no element type and any use of it needs
     * an unchecked cast.
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult> updateMessageStatus(@Field("api_code") String alcode, @Field("messageId") String messageId);

    /**
     * This has the same request shape as getInteractiveList, but the list elements are read as
     * UnInteractiveEntity. Each paramsMap entry becomes its own form field beside api_code; if the
     * map also holds an api_code key, both fields are sent.
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<CommonListEntity<UnInteractiveEntity>>> getUnreadInteractiveMsgList(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);


    /**
     * 根据名称搜索同事姓名, 范围取决于后端的返回结果
     *
     * @param alcode      搜索员工信息
     * @param employeeKey 搜索关键字
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<List<WorkmateEntity>>> searchWorkmates(@Field("api_code") String alcode
            , @Field("key") String employeeKey);

    /**
     * 获取通讯录联系人信息
     *
     * @param employeeKey 搜索关键字
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")

    Observable<HttpResult<SearchAddressResult>> searchEmployeeAddress(@Field("api_code") String alcode
            , @Field("key") String employeeKey);

    /**
     * Overloads the two-argument searchEmployeeAddress by adding pageStart and pageLimit as
     * Strings. Null page values are omitted from the body. searchContact sends the same fields as
     * ints, which Retrofit turns into text with toString, so equal numbers give the same body. For
     * example, pageStart 20 and pageLimit 10 become pageStart=20&pageLimit=10 either way. The
     * difference is that searchContact returns a Call to execute or enqueue, while this returns an
     * Observable.
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<SearchAddressResult>> searchEmployeeAddress(@Field("api_code") String alcode
            , @Field("key") String employeeKey, @Field("pageStart") String pageStart, @Field("pageLimit") String pageLimit);

    /**
     * 分页搜索通讯录联系人
     *
     * @param alcode      搜索联系人标识符
     * @param employeeKey 搜索关键字
     * @param pageStart   起始位置
     * @param pageLimit   每页数量
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Call<HttpResult<SearchAddressResult>> searchContact(@Field("api_code") String alcode
            , @Field("key") String employeeKey, @Field("pageStart") int pageStart, @Field("pageLimit") int pageLimit);

    /**
     * 获取同事的米聊id
     *
     * @param employeeKey 搜索关键字
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<String>> getEmployeePhone(@Field("api_code") String alcode
            , @Field("key") String employeeKey);

    /**
     * 根据用户名获取用户id
     *
     * @param alcode   获取用户id
     * @param username 用户名
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<String>> getUserId(@Field("api_code") String alcode
            , @Field("username") String username);

    /**
     * 获取热门话题
     *
     * @param alcode    获取热门话题标识符
     * @param paramsMap 获取热门话题参数列表
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<CommonListEntity<TopicItemEntity>>> getInteractiveHotTopicList(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);

    /**
     * 获取话题列表
     *
     * @param alcode 获取话题列表标识符
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<List<TopicItemEntity>>> getTopicList(@Field("api_code") String alcode);

    /**
     * 获取话题详情
     *
     * @param alcode        获取话题详情标识符
     * @param topicItemName 详情id
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<TopicItemEntity>> getTopicDetail(@Field("api_code") String alcode
            , @Field("topicName") String topicItemName);

    /**
     * 搜索热门话题
     *
     * @param alcode    获取热门话题标识符
     * @param paramsMap 获取热门话题参数列表
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<CommonListEntity<TopicItemEntity>>> searchTopics(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);

    /**
     * 签到
     *
     * @param alcode 签到标识符
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<SignInEntity>> signIn(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);

    /**
     * 获取签到状态
     *
     * @param alcode 获取签到状态标识符
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<SignInEntity>> getSignInStatus(@Field("api_code") String alcode);


    /**
     * 获取个人信息
     *
     * @param alcode 获取个人信息标识符
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<UserResultInfo>> getUserInfo(@Field("api_code") String alcode);

    // *********************************** 在线文档请求 ****************************************************

    /**
     * 获取文档列表
     *
     * @param alcode    获取文档列表标识符
     * @param paramsMap 注册名，文件夹名及包含公用等参数
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<CommonListEntity<DocInfo>>> getDocList(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);

    /**
     * 获取文件夹列表
     *
     * @param alcode 获取文件夹标识符
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<List<FolderInfo>>> getFolderList(@Field("api_code") String alcode);

    /**
     * 上传文件
     *
     * @param alcode     上传文件标识符
     * @param filePathIn url 图片路径
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<FileEntity>> uploadFile(@Field("api_code") String alcode
            , @Field("picture") String filePathIn);

    /**
     * 上传文件
     *
     * @param alcode    上传文件标识符
     * @param paramsMap user：用户名 filename：文件名 fileurl：文件url
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<UploadPicEntity>> uploadFile(@Field("api_code") String alcode, @FieldMap Map<String, String> paramsMap);

    /**
     * 上传多个文件
     *
     * @param parts 每一个part包含一个文件 它的form-data中需要包含的参数就是 user + filename
     * @return
     */
    @Multipart()
    @POST("/bridge/transfer")
    Observable<HttpResult<List<FileEntity>>> uploadFiles(@Part ArrayList<MultipartBody.Part> parts);

    /**
     * 下载文件
     *
     * @param alcode   下载文件标识符
     * @param fileName url 文件名称
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<Response<ResponseBody>> downloadFile(@Field("api_code") String alcode
            , @Field("filename") String fileName);

    /**
     * 获取员工信息
     *
     * @param alcode    获取员工信息标识符
     * @param key alcode对应的参数
     * @return 员工信息
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<EmployeeInfo>> queryEmpInfo(@Field("api_code") String alcode, @Field("userName") String key);

    /**
     * 获取所有的热门topic信息
     * @param alcode
     * @param paramsMap
     * @return
     */
    @FormUrlEncoded()
    @POST("/bridge/transfer")
    Observable<HttpResult<List<CommonTopicEntity>>> searchCommonTopics(@Field("api_code") String alcode
            , @FieldMap Map<String, String> paramsMap);


}
