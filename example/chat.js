// A chat with the chat service's operator; example/com/dorriria/ChatExample.java runs it (see the README).
var chat = HipmobChat.createHipmobChatView({
    appId: 'demo', userId: 'ann', name: 'Ann', email: 'ann@example.com', context: 'example', location: 'Oslo'
});
['CONNECTED', 'DISCONNECTED', 'OPERATOR_ONLINE', 'OPERATOR_OFFLINE', 'USER_ONLINE', 'USER_OFFLINE', 'MESSAGE_RECEIVED',
    'URL_RECEIVED', 'RECONNECTING', 'ERROR_USER_CONNECTION', 'ERROR_RECONNECT_FAILED', 'ERROR_DISABLED',
    'ERROR_AUTHENTICATION_FAILED'].forEach(function (name) {
    chat.addEventListener(HipmobChat['EVENT_' + name], function (e) {
        print('heard ' + name + ' ' + JSON.stringify(e));
        if (name == 'CONNECTED') {
            chat.name = 'Ann Example';
        } else if (name == 'MESSAGE_RECEIVED' && e.text == 'bye') {
            chat.stop();
        } else if (name == 'DISCONNECTED' || name.indexOf('ERROR_') == 0) {
            done();
        }
    });
});
show(chat);
chat.start();
chat.placeholder = 'Write to the operator';
print('started; the operator writes bye to end the chat');
