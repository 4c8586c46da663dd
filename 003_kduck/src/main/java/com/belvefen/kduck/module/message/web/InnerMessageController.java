package com.belvefen.kduck.module.message.web;

import com.belvefen.kduck.auth.AuthUserInfo;
import com.belvefen.kduck.auth.AuthUserThreadLocal;
import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.module.message.service.InnerMessageService;
import com.belvefen.kduck.module.message.service.valuemap.MsgInnerMessage;
import com.belvefen.kduck.module.message.service.valuemap.query.MsgInnerMessageQuery;
import com.belvefen.kduck.module.message.web.model.InnerMessageModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping(value = "/innermessage")
@Api(tags = "站内信")
public class InnerMessageController {

    @Autowired
    private InnerMessageService innerMessageService;

    //获取我的站内信消息
    @GetMapping("/my/list")
    @ApiOperation(value = "我的站内信")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "groupName", value = "分组名称", paramType = "query"),
            @ApiImplicitParam(name = "msgTitle", value = "消息标题", paramType = "query"),
            @ApiImplicitParam(name = "sendContent", value = "消息内容", paramType = "query"),
            @ApiImplicitParam(name = "remindWay", value = "提醒方式", paramType = "query"),
            @ApiImplicitParam(name = "sendDateStart", value = "发送时间开始", paramType = "query"),
            @ApiImplicitParam(name = "sendDateEnd", value = "发送时间结束", paramType = "query"),
    })
    public JsonObject myInnerMessageList(Page page, @ApiIgnore MsgInnerMessageQuery query){
        try {
            if (query.getGroupName() != null) {
                query.setGroupName(URLDecoder.decode(query.getGroupName(),"utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        List<MsgInnerMessage> msgInnerMessages = null;
        AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
        if(authUserInfo.getUser()!=null){
            query.setReceiverId(authUserInfo.getUser().getUserId());
            msgInnerMessages = innerMessageService.listInnerMessage(page,query);
        }
        JsonPageObject jsonPageObject = new JsonPageObject(page,msgInnerMessages);
        return jsonPageObject;
    }

    @PutMapping("/read/update")
    @ApiOperation(value = "已读")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "站内信ID数组",  allowMultiple = true,required = false)
    })
    public JsonObject updateStateToRead(String []ids){
        innerMessageService.readInnerMessage(ids);
        return JsonObject.SUCCESS;
    }

    @PutMapping("/allread/update")
    @ApiOperation(value = "全部已读")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "groupName", value = "分组名称",paramType = "query"),
    })
    public JsonObject updateStateToReadAll(String groupName){
        try {
            if (groupName != null) {
                groupName = URLDecoder.decode(groupName,"utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
        if(authUserInfo.getUser()!=null){
            innerMessageService.readInnerMessageByGroupName(groupName,authUserInfo.getUser().getUserId());
        }
        return JsonObject.SUCCESS;
    }


    @GetMapping("/group/list")
    @ApiOperation(value = "站内信分组")
    public JsonObject listInnerMessageGroup(){
        List<InnerMessageModel> innerMessageModels = null;
        AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
        if(authUserInfo.getUser()!=null){
            innerMessageModels = innerMessageService.listInnerMessageGroup(authUserInfo.getUser().getUserId());
        }
        return new JsonObject(innerMessageModels);
    }
    @GetMapping("/unread/list")
    @ApiOperation(value = "得到未读的站内信")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "remindWay", value = " 提醒方式"),
    })
    public JsonObject unreadInnerMessageList(String remindWay,Page page){
        List<MsgInnerMessage> msgInnerMessages = null;
        AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
        if(authUserInfo.getUser()!=null) {
            msgInnerMessages = innerMessageService.listInnerMessageByRemindWay(authUserInfo.getUser().getUserId(), remindWay,page);
        }
        return new JsonPageObject(page,msgInnerMessages);
    }
    @GetMapping("/unreadNumber/get")
    @ApiOperation(value = "得到未读的站内信数量")
    public JsonObject unreadNumber(){
        List<MsgInnerMessage> msgInnerMessages = null;
        AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
        if(authUserInfo.getUser()!=null) {
            msgInnerMessages = innerMessageService.unreadNumber(authUserInfo.getUser().getUserId());
        }
        return new JsonObject(ParamMap.create("count",msgInnerMessages==null?0:msgInnerMessages.size()).set("ids",msgInnerMessages==null?null:msgInnerMessages.stream().map(MsgInnerMessage::getInnerMessageId).toArray(String[]::new)).toMap());
    }
}
