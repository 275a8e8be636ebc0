/*
 * Shows long Android toasts, either from given text or from a string resource id, or from a
 * numeric error code. For codes 11, 12 and 14 the error method toasts a fixed text directly. For
 * the other listed codes it throws an AMapException with a message, and its own catch block passes
 * that message to the String overload of show. A code with no case matches nothing in the switch
 * and shows nothing.
 */
package com.amap.map2d.util;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

/**
 * 提示工具类
 */
public class ToastUtil {

	public static void show(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * The int is passed to Toast as a string resource id, which the context resolves; it is not
	 * printed as a number.
	 */
	public static void show(Context context, int info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * 根据int型值显示错误信息弹窗
	 * @param context
	 * @param rCode
	 */
	public static void showerror(Context context, int rCode) {
		// Any exception thrown inside this try, including every AMapException below, is caught
		// here, so none of them leaves the method.
		try {
			// Example: rCode 32 throws with the key authentication message, and the catch shows
			// it; rCode 38 or 0 matches no case, and no toast appears.
			switch (rCode) {
			case 11:
				Toast.makeText(
						context,
						"\u6d93\u3086\ue0bc\u9357\u66df\ue0bc\u6d93\u5a41\u7d36\u9428\u52ef\u68ff\u95c5\u65be\u7d86\u6d5c? 5 \u7ec9?",
						Toast.LENGTH_LONG).show();
				// The break stops code 11 from falling into case 12 and showing a second toast.
				break;
			case 12:
				Toast.makeText(context, "Uploadinfo \u7035\u7845\u8584\u6d93\u8679\u2516", Toast.LENGTH_LONG)
						.show();
				break;
			case 13:
				// From here on every case ends in a throw, so none needs a break and none falls
				// through.
				throw new AMapException("USERID非法");
			case 14:
				Toast.makeText(context, "Point \u6d93\u8679\u2516\u951b\u5c7e\u57a8\u6d93\u5ea1\u58a0\u5a06\u2032\u7b02\u6d7c\u72b5\u6b91\u9429\u7a3f\u6093", Toast.LENGTH_LONG)
				.show();			
				break;
			case 15:
				throw new AMapException("已开启自动上传");
			case 16:
				throw new AMapException("未开通附近功能");
			case 21:
				throw new AMapException("IO 操作异常 - IOException");
			case 22:
				throw new AMapException("socket 连接异常 - SocketException");
			case 23:
				throw new AMapException("socket 连接超时 - SocketTimeoutException");
			case 24:
				throw new AMapException("无效的参数 - IllegalArgumentException");
			case 25:
				throw new AMapException("空指针异常 - NullPointException");
			case 26:
				throw new AMapException("url异常 - MalformedURLException");
			case 27:
				throw new AMapException("未知主机 - UnKnowHostException");
			case 28:
				throw new AMapException("服务器连接失败 - UnknownServiceException");
			case 29:
				throw new AMapException("协议解析错误 - ProtocolException");
			case 30:
				throw new AMapException("http连接失败 - ConnectionException");
			case 31:
				throw new AMapException("未知的错误");
			case 32:
				throw new AMapException("key鉴权失败");
			case 33:
				throw new AMapException("服务返回信息失败");
			case 34:
				throw new AMapException("服务不存在或服务正在维护中");
			case 35:
				throw new AMapException("请求次数超过配额");
			case 36:
				throw new AMapException("请求错误");
			case 37:
				throw new AMapException("短串分享异常失败");
			case 39:
				throw new AMapException("请求key与绑定平台不符");
			case 43:
				throw new AMapException("路线计算失败");
			case 44:
				throw new AMapException("步行路径规划超出范围");
			case 45:
				throw new AMapException(
						"规划点（包括起点、终点、途经点）不在中国陆地范围内");
			case 46:
				throw new AMapException("未包含团购深度信息");
			case 60:
				throw new AMapException("用户MD5安全码未通过");
			case 1001:
				throw new AMapException("签名错误");
			case 1901:
				throw new AMapException("短串分享认证失败");
			case 2000:
				throw new AMapException("检索的tableid不存在，请检查是否配置");
			case 2001:
				throw new AMapException("检索的id不存在，请检查输入是否正确");
			}
		} catch (Exception e) {
			// Sends the caught exception's message to the String overload as a long toast.
			ToastUtil.show(context, e.getMessage());
		}

	}
	
}
