package com.belvefen.kduck.module.message.sender.sms;

import com.belvefen.kduck.module.message.sender.AbstractSmsMessageSender;
import com.belvefen.kduck.module.message.sender.MessageSenderPostExecutor;
import com.belvefen.kduck.module.message.service.valuemap.MsgAction;
import com.belvefen.kduck.module.user.service.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Stand-in for an SMS gateway (no real gateway is available here). It serves the "outer:sms" send
 * way when its config says smsSendWay=outer:sms:stub: each message (phone, template code, template
 * parameters) is kept in memory, in sending order, and logged; nothing leaves the program.
 * A second source folder of 003_kduck (stubs/sms), named in the README's "Stand-ins".
 */
@Component
public class StubSmsMessageSender extends AbstractSmsMessageSender {

    public static final String SMS_SEND_WAY = "outer:sms:stub";

    private static final Logger logger = LoggerFactory.getLogger(StubSmsMessageSender.class);

    private final List<Sms> sent = new ArrayList<>();

    @Override
    public boolean support(String sendWayCode, String smsSendWay) {
        return SMS_SEND_WAY.equals(smsSendWay);
    }

    /**
     * @param content the SMS template code
     * @param config the template parameters; each user's own values are added per message
     */
    @Override
    public void send(MsgAction msgAction, String content, Map<String, String> config, List<User> users, MessageSenderPostExecutor sendFinished) {
        for (User user : users) {
            Map<String, String> params = buildContent(new HashMap<>(config), user);
            synchronized (sent) {
                sent.add(new Sms(user.getPhone(), content, params));
            }
            logger.info("SMS to {}: template {}, params {}", user.getPhone(), content, params);
            sendFinished.execute(true, content, user, null, null);
        }
    }

    /**
     * The messages sent so far, oldest first.
     */
    public List<Sms> getSent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    public static class Sms {

        private final String phone;
        private final String templateCode;
        private final Map<String, String> params;

        public Sms(String phone, String templateCode, Map<String, String> params) {
            this.phone = phone;
            this.templateCode = templateCode;
            this.params = params;
        }

        public String getPhone() {
            return phone;
        }

        public String getTemplateCode() {
            return templateCode;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }
}
