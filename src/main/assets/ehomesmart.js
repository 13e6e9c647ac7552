//各页面共用的 ehomesmart 桥(页面自己定义 state 和 show)
//dsbridge：JS调App用 window._dsbridge.call，App调JS用 window._handleMessageFromNative
var dsn = 0, dsf = {}, dev = {};
function $(id) { return document.getElementById(id); }
function call(method, arg, cb) {
    if (!window._dsbridge) return;
    var a = {data: arg === undefined ? null : arg};
    if (cb) {
        var k = 'dscb' + (dsn++);
        window[k] = function (v) { delete window[k]; try { v = JSON.parse(v); } catch (e) {} cb(v || {}); };
        a._dscbstub = k;
    }
    _dsbridge.call(method, JSON.stringify(a));
}
window._handleMessageFromNative = function (info) {
    var f = dsf[info.method || info.handlerName];
    var args = typeof info.data == 'string' ? JSON.parse(info.data) : (info.data || []);
    call('_dsb.returnValue', {id: info.callbackId, data: f ? f.apply(null, args) : null, complete: true});
};
//App通知设备在线状态
dsf.ehomesmartToHtmlStatus = function (s) {
    try { s = JSON.parse(s); } catch (e) {}
    $('status').innerText = s && s.code == '0' ? '在线' : '离线';
    return 'ok';
};
call('_dsb.dsinit');
call('ehomesmart.ehomesmartToDeviceInfo', {}, function (r) {
    dev = r.data || {};
    if (dev.deviceName) $('name').innerText = dev.deviceName;
});
//改变属性：真实设备经App下发控制指令，体验设备只改页面状态
function send(key, value) {
    state[key] = value;
    var inputs = {};
    inputs[key] = String(value);
    if (dev.deviceId) call('ehomesmart.ehomesmartToAjax', {url: '/api/pad/device/control', data: {deviceId: dev.deviceId, inputs: JSON.stringify(inputs)}}, function (r) {
        if (r.code == '400') $('status').innerText = r.msg;
    });
    show();
}
