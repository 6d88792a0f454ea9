/*
 * Page side of the app's JS bridge. A page calls qing.call(name, params, callback); the message
 * "xuntong:<name>:<id>:<params as encoded JSON>" goes to the app through AndroidInterface.call
 * (JsBridgeHelper.parse), and the app answers with XuntongJSBridge.handleMessageFromXT(id, result,
 * succeeded), TTBridge.callback(id, result) or GardaVexJSBridge.callback(id, result).
 */
(function (win) {
    if (win.XuntongJSBridge) {
        return;
    }
    var lastId = 0;
    var callbacks = {};

    function send(scheme, name, params, callback) {
        var id = ++lastId;
        if (typeof callback === 'function') {
            callbacks[id] = callback;
        }
        var message = scheme + ':' + name + ':' + id + ':' + encodeURIComponent(JSON.stringify(params || {}));
        if (win.AndroidInterface && win.AndroidInterface.call) {
            win.AndroidInterface.call(message);
        }
        return id;
    }

    function answer(id, result) {
        var callback = callbacks[id];
        delete callbacks[id];
        if (callback) {
            callback(typeof result === 'string' ? JSON.parse(result) : result);
        }
    }

    win.XuntongJSBridge = {
        call: function (name, params, callback) {
            return send('xuntong', name, params, callback);
        },
        handleMessageFromXT: function (id, result) {
            answer(id, result);
        }
    };
    win.TTBridge = {
        call: function (name, params, callback) {
            return send('ttcall', name, params, callback);
        },
        callback: answer
    };
    win.GardaVexJSBridge = {
        callback: answer
    };
    win.qing = {
        call: win.XuntongJSBridge.call
    };
})(window);
