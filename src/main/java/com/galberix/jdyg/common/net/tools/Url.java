/*
 * Maps each server operation to the relative path of its action endpoint, which getUrl returns for
 * JDYGEngine to pass as the request path. Several constants share one path, such as each
 * queryNew/queryMore pair, forwardDynamic with addDynamic, and the four authentication
 * submissions. Code that must tell these requests apart has to compare the constants, not the
 * paths.
 */
package com.galberix.jdyg.common.net.tools;

/**
 * The paging direction named in each queryNew/queryMore pair is not encoded in the path, so the
 * two constants of a pair differ only as constants.
 */
public enum Url {

    /** 登录方法 **/
    login("/login.action"),
    /** 注册 **/
    register("/regist.action"),
    /** 举报 **/
    report("/reportDynamic.action"),
    /** 修改密码**/
    updatePassword("/updatejmPass.action"),
    /** 上传头像**/
    uploadHead("/updateHeadpic.action"),

    /** 查询用户信息**/
    queryUserInfo("/queryUinfo.action"),
    /** 更新用户信息**/
    updateUserInfo("/updateUser.action"),
    /** 添加发表信息**/
    addPublishing("/addLearn.action"),
    /** 删除发表**/
    deletePublishing("/removeLearn.action"),
    /**
     * Add and remove a case entry through separate actions, the same shape as the publishing,
     * honor and license pairs.
     */
    addCase("/addCase.action"),
    deleteCase("/removeCase.action"),
    /** 添加荣誉**/
    addHonor("/addHonors.action"),
    /** 删除荣誉**/
    deleteHonor("/removeHonors.action"),
    /** 添加执照**/
    addCredentials("/addLicense.action"),
    /** 删除执照**/
    deleteCredentials("/removeLicense.action"),

    /** 添加关注**/
    attentionUser("/addAtt.action"),
    /** 由新到旧分页 **/
    queryNewDynamics("/dynamicList_4.action"),
    /** 由旧到新分页 **/
    queryMoreDynamics("/dynamicList_4.action"),
    /** 添加动态 **/
    addDynamic("/addDynamic.action"),
    /** 删除动态**/
    deleteDynamic("/removeDynamic.action"),
    /** 获取维护公告都信息**/
    dynamicGM("/noticeDynamic.action"),
    /** 添加评论**/
    addComment("/addComment.action"),
    /** 删除评论 **/
    deleteComment("/removeDyComment.action"),
    /** 转发动态 **/
    forwardDynamic("/addDynamic.action"),
    /** 查询动态详情 **/
    queryDynamicInfo("/viewDynamic_4.action"),

    /** 由新到旧分页 **/
    queryNewMessages("/queryOpermsg.action"),
    /**  由旧到新分页 **/
    queryMoreMessages("/queryOpermsg.action"),
    /** 清空消息**/
    clearMessages("/updateOperByClear.action"),

    /** 由新到旧分页 **/
    queryNewMyDynamics("/myDynamicPage_4.action"),
    /** 由旧到新分页 **/
    queryMoreMyDynamics("/myDynamicPage_4.action"),
    /** 由新到旧分页 **/
    queryNewTaDynamics("/myDynamicPage_4.action"),
    /** 由旧到新分页 **/
    queryMoreTaDynamics("/myDynamicPage_4.action"),

    /** 查询更多动态评论**/
    queryMoreDynamicComments("/dynamicComment.action"),
    /** 由新到旧分页 **/
    queryNewDynamicForwards("/dyForwardPage.action"),
    /** 由旧到新分页 **/
    queryMoreDynamicForwards("/dyForwardPage.action"),
    /** 由新到旧分页 **/
    queryNewDynamicPraises("/dyPraisePage.action"),
    /** 由旧到新分页 **/
    queryMoreDynamicPraises("/dyPraisePage.action"),
    /** 上传频道**/
    upLoadChannels("/addSelectedBrowseCategory.action"),
    /** 查询频道 **/
    queryChannels("/queryBrowseCategory.action"),
    /** 离别人 **/
    queryNewGoodbyeUsers("/queryMyCon.action"),
    /** 由旧到新分页 **/
    queryMoreGoodbyeUsers("/queryMyCon.action"),
    /** 添加医生认证**/
    addDoctorAuthentication("/submitAppAccredit.action"),
    /** 添加护士认证**/
    addNurseAuthentication("/submitAppAccredit.action"),
    /** 添加学生认证**/
    addStudentAuthentication("/submitAppAccredit.action"),
    /** 添加普通用户认证**/
    addGeneralAuthentication("/submitAppAccredit.action"),
    /** 查看认证**/
    queryAuthentication("/queryAccreditInfo.action"),
    /** 取消认证**/
    cancelAuthentication("/cancelAccbyuser.action"),
    /** 申请Big-V **/
    addBigV("/addAccbyv.action"),
    /** 查看Big-V **/
    queryBigV("/getAccbyv.action"),
    /** 取消 Big-V **/
    cancelBigV("/cancelAccbyv.action"),

    addPraise("/addPraise.action"),

    /**
     * Album queries use myDynamicPage.action, without the _4 suffix that the my-dynamics and
     * other-user dynamics queries use, so the two lists hit different actions.
     */
    queryNewMyAlbum("/myDynamicPage.action"),
    queryMoreMyAlbum("/myDynamicPage.action"),

    /******交友模块************/
    /** 添加交友个人资料**/
    addMyInfo("/saveUserMakeFriendsInfo.action"),
    /** 隐藏交友个人资料**/
    hideMyInfo("/updateUserMakeFriendsInfo.action"),
    /** 查询个人资料**/
    queryMyInfo("/selectUserMakeFriendsInfo.action"),
    /**
     * Both paging directions read selectUserMakeFriendsInfoList.action, the list counterpart of
     * the single-profile queryMyInfo action.
     */
    queryNewFarewellSingle("/selectUserMakeFriendsInfoList.action"),
    queryMoreFarewellSingle("/selectUserMakeFriendsInfoList.action"),
    /**************版本更新接口**************/
    queryVersion("/appUpdate.action");


    /**
     * Relative path that starts with a slash and holds no host; only the constructor assigns it.
     */
    private String url;

    /**
     * Enum constructors run once per constant, so each constant keeps the path given in its
     * declaration.
     */
    Url(String url) {
        this.url = url;
    }

    /**
     * Returns only the path; JDYGEngine hands it to BaseEngine as the request path alongside its
     * fixed base address.
     */
    public String getUrl() {
        return url;
    }
}
