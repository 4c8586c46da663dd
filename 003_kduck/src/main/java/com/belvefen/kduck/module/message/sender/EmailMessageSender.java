/*
 * Sends the "outer:email" way. validReceivers splits users by whether they have an email. send
 * reads the global send way's configuration on every call, parses it into host, port and from,
 * builds a JavaMailSenderImpl, and mails each user separately. Each outcome goes to the post
 * executor, which MessageSenderFactoryBean supplies after calling validReceivers and keeping only
 * the valid users.
 */
package com.belvefen.kduck.module.message.sender;

import com.belvefen.kduck.module.message.service.MessageService;
import com.belvefen.kduck.module.message.service.valuemap.GlobalSendWay;
import com.belvefen.kduck.module.message.service.valuemap.MsgAction;
import com.belvefen.kduck.module.message.util.StringUtils;
import com.belvefen.kduck.module.user.service.User;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.MailException;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.stereotype.Component;

/**
 * 邮件发送：SMTP的host、port、from取自全局发送方式"outer:email"的配置，
 * 主题为config中的messageName
 */
@Component
public class EmailMessageSender extends AbstractBuildContent implements MessageSender {

    @Autowired
    private MessageService messageService;

    @Override
    public boolean support(String sendWayCode) {
        // This code is what MessageSenderFactoryBean.getSender matches against each send way.
        return "outer:email".equals(sendWayCode);
    }

    /**
     * 有邮箱的用户为有效接收人
     */
    @Override
    public ValidReceiver validReceivers(List<User> userList) {
        // Users with an empty email go to the invalid list. The factory writes a failed send
        // record for each of them.
        ValidReceiver validReceiver = new ValidReceiver();
        for (User user : userList) {
            if (StringUtils.isEmpty(user.getEmail())) {
                validReceiver.addInvalidUser(user);
            } else {
                validReceiver.addReceiver(user);
            }
        }
        return validReceiver;
    }

    @Override
    public void send(MsgAction msgAction, String content, Map<String, String> config, List<User> users, MessageSenderPostExecutor sendFinished) {
        // Looked up on each send, so a change to the stored mail configuration applies to the next
        // message.
        GlobalSendWay sendWay = messageService.getSendWayByCode("outer:email");
        // An empty configuration aborts before any mail or send record.
        if (StringUtils.isEmpty(sendWay.getSendConfig())) {
            throw new RuntimeException("邮件配置为空!");
        }
        // Parsed by splitUrlParam into the keys host, port and from that are read below.
        Map<String, String> mailConfig = StringUtils.splitUrlParam(sendWay.getSendConfig());
        JavaMailSenderImpl mailSender = new JavaMailSenderImpl();
        mailSender.setHost(mailConfig.get("host"));
        // A missing or non-numeric port makes parseInt throw here, before any user is mailed.
        mailSender.setPort(Integer.parseInt(mailConfig.get("port")));
        mailSender.setDefaultEncoding("UTF-8");

        for (User user : users) {
            // Placeholders are filled per recipient by the inherited buildContent, so each mail
            // text can differ.
            String messageContent = buildContent(content, user);
            SimpleMailMessage mailMessage = new SimpleMailMessage();
            mailMessage.setFrom(mailConfig.get("from"));
            mailMessage.setTo(user.getEmail());
            // messageName is put into config by MessageSenderFactoryBean from the message object.
            mailMessage.setSubject(config.get("messageName"));
            mailMessage.setText(messageContent);
            // Only MailException is caught. A failed mail is recorded with its message as the
            // reason, and the loop goes on to the next user.
            try {
                mailSender.send(mailMessage);
                sendFinished.execute(true, messageContent, user, null, null);
            } catch (MailException e) {
                sendFinished.execute(false, messageContent, user, null, e.getMessage());
            }
        }
    }
}
