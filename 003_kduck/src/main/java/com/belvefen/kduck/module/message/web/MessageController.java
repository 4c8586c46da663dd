/*
 * Exposes the message-reminder module over HTTP under /message. Each endpoint turns request
 * parameters or bodies into calls on MessageService and wraps the result in a JsonObject, or in a
 * JsonPageObject for paged lists. Global settings (black list, repeat policy, send and remind
 * ways) pass straight through to the service. Per-message configuration is reshaped here: the list
 * endpoint joins message objects with their send ways, and the update endpoint flattens a
 * repeat-rule map into MessageRepeatPolicy rows. The send endpoint uses MessageSenderFactoryBean
 * instead of the service, and the controller keeps no state beyond its two injected collaborators.
 */
package com.belvefen.kduck.module.message.web;

import com.belvefen.kduck.module.message.sender.MessageSenderFactoryBean;
import com.belvefen.kduck.module.message.service.FullMessageObject;
import com.belvefen.kduck.module.message.service.MessageRepeatRule;
import com.belvefen.kduck.module.message.service.MessageService;
import com.belvefen.kduck.module.message.service.valuemap.GlobalBlackList;
import com.belvefen.kduck.module.message.service.valuemap.GlobalConfig;
import com.belvefen.kduck.module.message.service.valuemap.GlobalRemindWay;
import com.belvefen.kduck.module.message.service.valuemap.GlobalRepeatPolicy;
import com.belvefen.kduck.module.message.service.valuemap.GlobalSendWay;
import com.belvefen.kduck.module.message.service.valuemap.MessageObject;
import com.belvefen.kduck.module.message.service.valuemap.MessageRepeatPolicy;
import com.belvefen.kduck.module.message.service.valuemap.MessageSendWay;
import com.belvefen.kduck.module.message.service.valuemap.query.HistorySendDetailsQuery;
import com.belvefen.kduck.module.message.service.valuemap.query.MessageObjectQuery;
import com.belvefen.kduck.module.message.service.valuemap.query.MsgSendHistoryQuery;
import com.belvefen.kduck.module.message.web.model.MessageObjectListModel;
import com.belvefen.kduck.module.message.web.model.MsgGlobalSendWayModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * Stateless apart from the injected beans, so each request is handled independently and responses
 * use the JsonObject envelope, with SUCCESS for writes that return no data.
 */
@RestController
@RequestMapping("/message")
@Api(tags = "消息提醒")
@ModelResource("消息提醒")
public class MessageController {


    /**
     * Backs every endpoint except sendMessage, covering reads, writes and paging of history
     * records.
     */
    @Autowired
    private MessageService messageService;
    /**
     * Used only by sendMessage to dispatch a message by its object code.
     */
    @Autowired
    private MessageSenderFactoryBean messageSenderFactoryBean;

    /**
     * queryAll and page go to the service unchanged, and the same Page instance is handed to
     * JsonPageObject, so the response reports whatever paging state that instance carries after
     * the query.
     */
    @GetMapping("/backlist/list")
    @ApiOperation("查询全局黑名单列表")
    @ModelOperate(name = "查询全局黑名单列表")
    @ApiImplicitParams({@ApiImplicitParam(name = "queryAll", value = "是否查询全部，输入1则会忽略翻页条件")
            , @ApiImplicitParam(name = "currentPage", value = "当前页", paramType = "query", required = false)
            , @ApiImplicitParam(name = "pageSize", value = "每页条数", paramType = "query", required = false)})
    public JsonObject listGlobalBackList(Boolean queryAll, @ApiIgnore Page page){
        List<GlobalBlackList> list = messageService.listGlobalBlackList(queryAll, page);
        return new JsonPageObject(page, list);
    }

    @PostMapping("/backlist/add")
    @ApiImplicitParams({@ApiImplicitParam(name = "userIds", value = "用户ids", allowMultiple = true, required = true)})
    @ApiOperation("添加全局黑名单")
    @ModelOperate(name = "添加全局黑名单")
    public JsonObject addGlobalBackList(String[] userIds){
        // Spring binds an absent userIds parameter as null, so both null and an empty array return
        // code -1 with a message and never reach the service.
        if (null == userIds || userIds.length == 0){
            JsonObject jsonObject = new JsonObject(null, -1, "请选择要添加的用户");
            return jsonObject;
        }
        messageService.addGlobalBackList(userIds);
        return JsonObject.SUCCESS;
    }

    @DeleteMapping("/backlist/delete")
    @ApiOperation("移除全局黑名单")
    @ModelOperate(name = "移除全局黑名单")
    @ApiImplicitParams({@ApiImplicitParam(name = "globalBlackListUserIds", value = "全局黑名单ids", allowMultiple = true)})
    public JsonObject deleteGlobalBackList(String[] globalBlackListUserIds){
        // Same guard as the add endpoint: with no ids the service is not called and the response
        // carries code -1.
        if (null == globalBlackListUserIds || globalBlackListUserIds.length == 0){
            JsonObject jsonObject = new JsonObject(null, -1, "请选择要删除的用户");
            return jsonObject;
        }
        messageService.deleteGlobalBackList(globalBlackListUserIds);
        return JsonObject.SUCCESS;
    }

    @GetMapping("/repeatpolicy/get")
    @ApiOperation("获取全局重发策略")
    @ModelOperate(name = "获取全局重发策略")
    public JsonObject getGlobalRepeatPolicy(){
        List<GlobalRepeatPolicy> globalRepeatPolicyList = messageService.listGlobalRepeatPolicy();

        // Rows become a code-to-content map; Collectors.toMap throws IllegalStateException on a
        // duplicate code and NullPointerException on a null content. For example, rows
        // (innerLimit, 3) and (innerInterval, 10) become {innerLimit=3, innerInterval=10} before
        // being wrapped in MessageRepeatRule.
        Map<String,Object> map = globalRepeatPolicyList.stream().collect(Collectors.toMap(GlobalRepeatPolicy::getPolicyRuleCode, GlobalRepeatPolicy::getPolicyRuleContent));
        MessageRepeatRule repeatPolicyModel = new MessageRepeatRule(map);

        return new JsonObject(repeatPolicyModel);
    }

    @PutMapping("/repeatpolicy/update")
    @ApiOperation("保存全局重发策略")
    @ModelOperate(name = "保存全局重发策略")
    @ApiImplicitParams({@ApiImplicitParam(name = "innerRemindAgain", value = "站内信：已读是否再提醒", paramType = "query")
            , @ApiImplicitParam(name = "innerInterval", value = "站内信：重发间隔", paramType = "query")
            , @ApiImplicitParam(name = "innerLimit", value = "站内信：重发次数", paramType = "query")

            , @ApiImplicitParam(name = "outerRemindAgain", value = "站外消息：已读是否再提醒", paramType = "query")
            , @ApiImplicitParam(name = "outerFailureCondition", value = "站外消息：失败条件", paramType = "query")
            , @ApiImplicitParam(name = "outerInterval", value = "站外消息：重发间隔", paramType = "query")
            , @ApiImplicitParam(name = "outerLimit", value = "站外消息：重发次数", paramType = "query")})
    public JsonObject updateGlobalRepeatPolicy(@ApiIgnore MessageRepeatRule repeatPolicyModel){
        // The model is bound from the query parameters documented above, because @ApiIgnore hides
        // the object itself from Swagger. The whole rule set is handed to the service in one batch
        // call.
        messageService.batchUpdateGlobalRepeatPolicy(repeatPolicyModel);

        return JsonObject.SUCCESS;
    }

    @GetMapping("/list")
    @ApiOperation(value = "消息配置对象列表", notes = "消息配置对象列表，先按照分组排序，再按创建时间排序")
    @ModelOperate(name = "消息配置对象列表")
    public JsonObject listMessageObject(MessageObjectQuery query){
        // Stays empty when the query matches nothing, in which case the response is an empty map.
        List<MessageObjectListModel> list = new ArrayList<>();

        List<MessageObject> messageObjectList = messageService.listMessageObject(query);

        if(!messageObjectList.isEmpty()){
            // All send ways are fetched in a single service call for the collected ids and then
            // matched in memory per object, so no query is made per message object.
            List<String> messageIds = messageObjectList.stream().map(MessageObject::getMsgObjectId).collect(Collectors.toList());
            List<MessageSendWay> messageSendWayList = messageService.listMessageSendWay(messageIds.toArray(new String[0]));

            messageObjectList.forEach((item) ->{
                // Matches send ways to the current object by id; the cost grows with objects times
                // send ways.
                List<MessageSendWay> sendWays = messageSendWayList.stream().filter(send -> send.getMsgObjectId().equals(item.getMsgObjectId())).collect(Collectors.toList());
                // Each message object is expected to have an "inner:msg" send way, whose remind
                // way becomes the object's remind way. If none exists, Optional.get() throws
                // NoSuchElementException and the whole request fails.
                String remindWay = sendWays.stream().filter(way -> way.getSendWayCode().equals("inner:msg")).findFirst().get().getRemindWay();
                // Every other send way code is listed as an outer way. For example, ways
                // inner:msg, A and B give a remind way taken from inner:msg and an outer list [A,
                // B].
                List<String> outerWayList = sendWays.stream().filter(way -> !way.getSendWayCode().equals("inner:msg")).map(MessageSendWay::getSendWayCode).collect(Collectors.toList());
                list.add(new MessageObjectListModel(item, remindWay, outerWayList));
        });

        }
        // groupingBy builds a HashMap, so group keys come back in no guaranteed order, while each
        // group keeps the order the service returned. A null group name throws
        // NullPointerException.
        Map<String, List<MessageObjectListModel>> collect = list.stream().collect(Collectors.groupingBy(item -> item.getGroupName()));

        return new JsonObject(collect);
    }

    @GetMapping("/get")
    @ApiOperation(value = "查询消息配置对象", notes = "查询消息配置对象，含发送方式、重发策略、黑名单")
    @ModelOperate(name = "查询消息配置对象")
    @ApiImplicitParams({@ApiImplicitParam(name = "id", value = "消息配置对象ID", required = true)})
    public JsonObject getMessageObject(@RequestParam String id){

        // The id is a required parameter, so a request without it is rejected by Spring before
        // this call.
        FullMessageObject messageObject = messageService.getMessageObject(id);

        return new JsonObject(messageObject);
    }

    @PostMapping("/update")
    @ApiOperation(value = "更新消息配置对象", notes = "查询消息配置对象，含发送方式、重发策略、黑名单")
    @ModelOperate(name = "更新消息配置对象")
    public JsonObject updateMessageObject(@RequestParam("id") String id, @RequestBody FullMessageObject messageObject){
        // The repeat rule is used as a map of rule code to content, and it may be null, in which
        // case no policies are passed on.
        MessageRepeatRule repeatRule = messageObject.getRepeatRule();
        List<MessageRepeatPolicy> repeatPolicies = new ArrayList<>();
        if (repeatRule != null){
            repeatRule.forEach((code, content)-> {
                // Each entry becomes one policy with its content stringified; for example
                // innerLimit mapped to 3 becomes MessageRepeatPolicy("innerLimit", "3"). A null
                // content value throws NullPointerException here.
                repeatPolicies.add(new MessageRepeatPolicy(code, content.toString()));
            });
        }

        // The id comes from the query parameter, not from the body's message object. The object,
        // send ways, flattened policies, black lists and action list all go to the service in one
        // call.
        messageService.updateMessageObject(id, messageObject.getMessageObject(),
                messageObject.getSendWays(),
                repeatPolicies,
                messageObject.getBlackLists(),
                messageObject.getActionList());

        return JsonObject.SUCCESS;
    }

    @GetMapping("/sendWay/list")
    @ApiOperation("列表查询全局发送方式")
    @ModelOperate(name = "列表查询全局发送方式")
    public JsonObject listSendWay(){
        MsgGlobalSendWayModel msgGlobalSendWayModel = new MsgGlobalSendWayModel();

        // Three separate reads are combined into one model: send ways, remind ways, and the global
        // config stored under the key "isTestPattern".
        List<GlobalSendWay> sendWayList = messageService.listSendWay(true);
        List<GlobalRemindWay> remindWayList = messageService.listGlobalRemindWay(true);
        GlobalConfig globalConfig = messageService.getGlobalConfig("isTestPattern");

        msgGlobalSendWayModel.setGlobalConfig(globalConfig);
        msgGlobalSendWayModel.setRemindWayList(remindWayList);
        msgGlobalSendWayModel.setSendWayList(sendWayList);

        return new JsonObject(msgGlobalSendWayModel);
    }

    @PutMapping("/sendWay/update")
    @ApiOperation("修改发送方式")
    @ModelOperate(name = "修改发送方式")
    public JsonObject updateSendWayState(@RequestBody MsgGlobalSendWayModel msgGlobalSendWayModel){
        // Takes the same model type that listSendWay returns, and the whole model is handed to the
        // service in a single update.
        messageService.updateGlobalSendWayConfig(msgGlobalSendWayModel);
        return JsonObject.SUCCESS;
    }

    @PutMapping("/urgency/update")
    @ApiOperation("修改消息紧急程度")
    @ModelOperate(name = "修改消息紧急程度")
    @ApiImplicitParams({@ApiImplicitParam(name = "msgObjectId", value = "消息id", paramType = "query", required = true)
            , @ApiImplicitParam(name = "urgencyState", value = "紧急程度", paramType = "query", required = true)})
    public JsonObject updateUrgency(@RequestParam String msgObjectId, @RequestParam boolean urgencyState){
        // Both parameters are required @RequestParam values, and urgencyState is a primitive
        // boolean, so a request missing either is rejected by Spring before this line.
        messageService.updateUrgency(msgObjectId, urgencyState);
        return JsonObject.SUCCESS;
    }

    @PostMapping("/message/send")
    @ApiOperation("发送消息")
    @ModelOperate(name = "发送消息")
    public JsonObject sendMessage(){
        // Sends with a fixed object code, two fixed receiver ids, a one-entry parameter map and a
        // final argument of true. Any exception is caught, its stack trace printed, and its
        // message returned with code -1 instead of propagating.
        try {
            String msgObjectCode = "msg01";
            String[] receiverIds = {"10000","1"};
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("sendGroup","ceshiGroup");
            messageSenderFactoryBean.sendMessage(msgObjectCode, receiverIds, paramMap, true);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject jsonObject = new JsonObject(null, -1, e.getMessage());
            return jsonObject;
        }

        return JsonObject.SUCCESS;
    }

    @GetMapping("/history/list")
    @ApiOperation("历史发送列表")
    @ModelOperate(name = "历史发送列表")
    @ApiImplicitParams({@ApiImplicitParam(name = "messageName", value = "消息名称", paramType = "query", required = false)
            , @ApiImplicitParam(name = "withdrawState", value = "撤回状态", paramType = "query", required = false)
            , @ApiImplicitParam(name = "groupName", value = "分组名称", paramType = "query", required = false)
            , @ApiImplicitParam(name = "sendWay", value = "发送方式", paramType = "query", required = false)
            , @ApiImplicitParam(name = "sendState", value = "发送状态", paramType = "query", required = false)
            , @ApiImplicitParam(name = "sendNum", value = "发送人数", paramType = "query", required = false)
            , @ApiImplicitParam(name = "sendDateStart", value = "发送时间开始", paramType = "query", required = false)
            , @ApiImplicitParam(name = "sendDateEnd", value = "发送时间结束", paramType = "query", required = false)
            , @ApiImplicitParam(name = "currentPage", value = "当前页", paramType = "query", required = false)
            , @ApiImplicitParam(name = "pageSize", value = "每页条数", paramType = "query", required = false)})
    public JsonObject listMsgSendHistory(@ApiIgnore MsgSendHistoryQuery query, @ApiIgnore Page page) {
        // Query fields and paging are bound from the parameters documented above; the same Page
        // goes to the service and into the JsonPageObject.
        return new JsonPageObject(page, messageService.listMsgSendHistory(query, page));
    }

    @GetMapping("/historyDetails/list")
    @ApiOperation("历史发送详情列表")
    @ModelOperate(name = "历史发送详情列表")
    @ApiImplicitParams({@ApiImplicitParam(name = "callRecordId", value = "调用记录id", paramType = "query", required = false)
            , @ApiImplicitParam(name = "sendWayCode", value = "发送方式", paramType = "query", required = false)
            , @ApiImplicitParam(name = "currentPage", value = "当前页", paramType = "query", required = false)
            , @ApiImplicitParam(name = "pageSize", value = "每页条数", paramType = "query", required = false)
            , @ApiImplicitParam(name = "msgTitle", value = "消息标题", paramType = "query", required = false)
            , @ApiImplicitParam(name = "sendContent", value = "消息内容", paramType = "query", required = false)
            , @ApiImplicitParam(name = "receiverName", value = "接收人", paramType = "query", required = false)
            , @ApiImplicitParam(name = "state", value = "状态 （1未成功  2未读  3已读）", paramType = "query", required = false)
            , @ApiImplicitParam(name = "withdrawState", value = "撤回状态", paramType = "query", required = false)})
    public JsonObject listSendHistoryDetails(@ApiIgnore HistorySendDetailsQuery query, @ApiIgnore Page page) {
        // Same paging pattern as the history list, with HistorySendDetailsQuery carrying the
        // filters.
        return new JsonPageObject(page, messageService.listSendHistoryDetails(query, page));
    }

    @GetMapping("/message/withdraw/update")
    @ApiOperation("撤回")
    @ModelOperate(name = "撤回")
    @ApiImplicitParams({@ApiImplicitParam(name = "type", value = "类型  1标志着撤回调用记录 2标志着撤回详细历史", paramType = "query", required = false)
            , @ApiImplicitParam(name = "ids", value = "主键ids", paramType = "query", allowMultiple = true, required = false)})
    public JsonObject withdrawMessage(Integer type, String[] ids) {
        // type and ids are forwarded as bound, null included when omitted, because neither
        // parameter is required. The fixed value 1 is passed as the second argument for every
        // call.
        messageService.updateWithdrawState(type, 1, ids);
        return JsonObject.SUCCESS;
    }

}
