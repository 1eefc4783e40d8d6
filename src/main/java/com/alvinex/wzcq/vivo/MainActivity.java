/*
 * Connects the game to the vivo union SDK: it starts the SDK, sends login, exit, payment and role
 * data to it, and passes SDK results back to the game through sendCallback. initOnCreate must run
 * first, because it initializes the SDK before InitLister registers the account and missed-order
 * handlers. It also starts a background thread that polls ClientConnect.VivoConnect and sends each
 * non-empty message to the game. The login callback stores the openID in mOpenID, which pay later
 * uses as the external user id. The real-name query updates accountType.
 */
package com.alvinex.wzcq.vivo;

import android.util.Log;
import android.widget.Toast;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import my.alvinex.common.MainActivityBase;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MainActivityBase{
	
	/**
	 * Used by initSdk in initOnCreate and by the payment builder, so it must hold the real id
	 * before initOnCreate runs.
	 */
	public String appid = "YOUR_VIVO_APP_ID";
	/**
	 * Callback name under which the login JSON is passed to sendCallback.
	 */
	public final static String CALLBACK_LOGIN = "OnTanWanLoginSuc";
	public final static String CALLBACK_GETVIVOPERFSDKMESSAGES = "GetVivoPrefSDKMessages";
	public String channelInfo;
	/**
	 * Stays empty until onVivoAccountLogin fires, so a pay call made before login sends "" as the
	 * external user id.
	 */
	public String mOpenID = "";
	public ClientConnectThread clientConnectThread;
	/**
	 * Set to "1" when the SDK reports real-name verification, and to "2" when it reports none or
	 * the query fails; it is "2" until a result arrives.
	 */
	public String accountType = "2";
	
	/**
	 * Returns at once; accountType changes only later, when one of the SDK callbacks runs.
	 */
	private void GetRealNameInfo() {
		VivoUnionSDK.getRealNameInfo(this, new VivoRealNameInfoCallback() {
			public void onGetRealNameInfoSucc(boolean isRealName, int age) {
				// isRealName true为已实名认证；false为未实名认证
				// age 用户年龄
				if(isRealName == true) {
					accountType = "1";
				}else {
					accountType = "2";
				}
			}

			@Override
			public void onGetRealNameInfoFailed() {
				accountType = "2";
			}
		});
	}
	
	/**
	 * Loops for as long as the process lives, with no exit condition. It reads the static
	 * connection on each pass, so a connection set after the thread starts is still picked up.
	 */
	public class ClientConnectThread extends Thread {
		private ClientConnectThread() {}

		@Override
		public void run() {
		    while (true) {
		        String message = null;
		        // Copies the static field into a local so that the null check and recv() use the
		        // same reference, even if the field changes in between.
		        ClientConnect connect = ClientConnect.VivoConnect;
		    	if (connect != null)
		    		message = connect.recv();
		        if (message != null && !message.isEmpty())
		            sendCallback(CALLBACK_GETVIVOPERFSDKMESSAGES, message);
		    }
		}
	}

	public void clientSend(String str) {
		// Empty strings are not sent. A null str throws on isEmpty(), and VivoConnect is not
		// null-checked, so a connection must already exist.
		if(!str.isEmpty()) {
			ClientConnect.VivoConnect.send(str);
		}
	}
	
	@Override
	public void initOnCreate() {
		// The SDK must be initialized before InitLister registers callbacks below.
		VivoUnionSDK.initSdk(this, appid, false);
		//开一个线程用于接收连接讯息并回调给游戏
		try {
			// The thread is created only once. If initOnCreate runs again, start() on the already
			// started thread throws IllegalThreadStateException, the empty catch swallows it, and
			// the first thread keeps running.
			if (clientConnectThread == null)
				clientConnectThread = new ClientConnectThread();
			clientConnectThread.start();
		} catch (Exception e) {
		}
        this.InitLister();
	}

	public void InitLister() {
		//登录回调通知
		VivoUnionSDK.registerAccountCallback(this, new VivoAccountCallback() {
					@Override
					public void onVivoAccountLogin(String username,
							String openID, String authToken) {
						Log.i("=openid=",openID);
						// Saved for pay(), which passes it to setExtUid.
						mOpenID = openID;
						JSONObject jsonObject = new JSONObject();
				        try {
				        	jsonObject.put("userid", openID);
				        	jsonObject.put("Token", authToken);
				        	// The game receives {"userid": openID, "Token": authToken}.
				        	sendCallback(CALLBACK_LOGIN, jsonObject.toString());
				            // Runs only after the login JSON has gone to the game. The
				            // missed-order query needs this openID, and its results arrive through
				            // the MissOrderEventHandler registered below.
				            GetRealNameInfo();
				            VivoUnionSDK.queryMissOrderResult(openID);
				        }catch (Exception e) {
				        	
				        }
					}

					@Override
					public void onVivoAccountLogout(int errorMsgCode) {
						// The error code is ignored, and the game is always told of the logout
						// with an empty payload.
						sendLogoutCallback("");
					}

					@Override
					public void onVivoAccountLoginCancel() {
						
					}
				});
		// Missed orders found after login are reported complete, as pay() does on success.
		VivoUnionSDK.registerMissOrderEventHandler(this, new MissOrderEventHandler() {
			@Override
			public void process(List<OrderResultInfo> orderResultInfos) {
				// Gathers the transaction number of every missed order and reports them all in one
				// call. An empty list is passed on unchanged.
				ArrayList<String> orders = new ArrayList<String>();
				for (OrderResultInfo orderResultInfo : orderResultInfos) {
					orders.add(orderResultInfo.getTransNo());
				}
				VivoUnionSDK.reportOrderComplete(orders, false);
			}
		});
	}
	
    //登录
	@Override
	public void login() {
			VivoUnionSDK.login(this);
	}
	@Override
	public void login(String name_and_pass){}
	@Override
	public void logout() {
		// Shows the SDK exit flow. The game is finished only on confirm; cancel does nothing.
		VivoUnionSDK.exit(this,new VivoExitCallback() {
			  @Override
			  public void onExitCancel() {

			  }
			  
			  @Override
			  public void onExitConfirm() {
				  finishGame();
			  }
		});
		
	}
	@Override
	public void logoutAccount() {
		
	}

    @Override
    public void changeAccount() {
    }

    @Override
    public void onDestroy() {
        // 关闭连接
        ClientConnect connect = ClientConnect.VivoConnect;
    	// The connection is closed before the base class tears down the activity.
    	if(connect != null)
    		connect.close();
        super.onDestroy();
    }

	@Override
	public void pay(String pdatainfo) {
		// Keys missing from the JSON leave their variables null (create_Time stays 0).
		Log.i("WZCQ-LOG", "pdatainfo " + pdatainfo);
        String app_User_Id = null;
        String amount = null;
        String app_Ext1 = null;
        String app_Ext2 = null;
        String app_name = null;
        String app_order_Id = null;
        String product_Id = null;
        String product_name = null;
        String product_desc = null;
        String Sign = null;
        String extToken = null;

        String sid = null; 
        String serverName = null;
        String gangName = null;
        String vipLevel = null;
        String roleLevel = null;
        String balance = null;
        String game_Role_Id = null;
        String game_Role_name = null;
        long create_Time = 0;

        String notify_Uri = null;

		// All keys share one try, so malformed JSON or a type error stops parsing at that key; the
		// error is logged and execution falls through with whatever was read so far.
		try {
			JSONObject jsons = new JSONObject(pdatainfo);
			if (jsons.has("app_User_Id"))
				app_User_Id = jsons.getString("app_User_Id");
			if (jsons.has("game_Role_Id"))
				game_Role_Id = jsons.getString("game_Role_Id");
			if (jsons.has("app_user_Name"))
				game_Role_name = jsons.getString("app_user_Name");
			if (jsons.has("notify_Uri"))
				notify_Uri = jsons.getString("notify_Uri");
			if (jsons.has("amount"))
				amount = jsons.getString("amount");
			if (jsons.has("app_Ext1"))
				app_Ext1 = jsons.getString("app_Ext1");
			if (jsons.has("app_Ext2"))
				app_Ext2 = jsons.getString("app_Ext2");
			if (jsons.has("app_name"))
				app_name = jsons.getString("app_name");
			if (jsons.has("app_order_Id"))
				app_order_Id = jsons.getString("app_order_Id");
			if (jsons.has("product_Id"))
				product_Id = jsons.getString("product_Id");
			if (jsons.has("sid")) 
				sid = jsons.getString("sid");
			if (jsons.has("serverName")) 
				serverName = jsons.getString("serverName");
			if (jsons.has("product_name"))
				product_name = jsons.getString("product_name");
			if (jsons.has("product_desc"))
				product_desc = jsons.getString("product_desc");
			if (jsons.has("vipLevel")) 
				vipLevel = jsons.getString("vipLevel");
			if (jsons.has("roleLevel")) 
				roleLevel = jsons.getString("roleLevel");
			if (jsons.has("gangName")) 
				gangName = jsons.getString("gangName");
			if (jsons.has("createTime")) 
				create_Time = jsons.getLong("createTime");
			if (jsons.has("balance")) 
				balance = jsons.getString("balance");
			if (jsons.has("sign")) 
				Sign = jsons.getString("sign");
			if (jsons.has("extToken")) 
				extToken = jsons.getString("extToken");
			
		} catch (JSONException e) {
			Log.e("Android", "支付数据异常  ----- " + e.getMessage());
		}
		// Treats amount as whole units and converts it to cents, so "6" becomes 600. A missing
		// amount (null) or a decimal such as "6.5" makes parseInt throw. Values above 21474836
		// overflow int when multiplied by 100.
		int cent = Integer.parseInt(amount) * 100;
		String money = String.valueOf(cent);
        // The external user id is the openID from the last login, not app_User_Id from the JSON.
        VivoUnionSDK.payV2(this, new VivoPayInfo.Builder()
                .setAppId(appid)
                .setCpOrderNo(app_order_Id)
                .setNotifyUrl(notify_Uri)
                .setOrderAmount(money)
                .setProductDesc(product_desc)
                .setProductName(product_name)
                .setBalance(balance)
                .setVipLevel(vipLevel)
                .setRoleLevel(roleLevel)
                .setParty(gangName)
                .setRoleId(game_Role_Id)
                .setRoleName(game_Role_name)
                .setServerName(serverName)
                .setVivoSignature(Sign)
                .setExtUid(mOpenID)
                .build(), new VivoPayCallback() {
                @Override
                public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                	// 0 is success, -1 is cancel and -100 is an unknown state; every other code
                	// counts as failure. Only success reports the order complete, using the
                	// transaction number from orderResultInfo.
                	if (resultCode == 0) {
	                	Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT)
	                            .show();
	                	ArrayList<String> orders = new ArrayList<String>();
	                	orders.add(orderResultInfo.getTransNo()); 
	                    VivoUnionSDK.reportOrderComplete(orders, false);
                    } else if (resultCode == -1) {
                        Toast.makeText(MainActivity.this, "取消支付", Toast.LENGTH_SHORT)
                                .show();
                    } else if (resultCode == -100) {
                        Toast.makeText(MainActivity.this, "未知状态，请查询订单", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT)
                                .show();
                    }           	
                }
            });
	}

	public void reportLoginResult(String openID, String userToken){
		// Passes the values straight to the SDK; nothing here checks that login has happened.
		VivoUnionSDK.reportLoginResult(this, openID, userToken);
	}

	public void reportPayResult(String orderId){
		// Wraps one order id in a list for the one-argument reportOrderComplete. The other
		// completion paths use the two-argument form with false.
		ArrayList<String> orderIds = new ArrayList<>();
		orderIds.add(orderId);
		VivoUnionSDK.reportOrderComplete(orderIds);
	}

	/**
     * 数据上报接口
     */
    @Override
    public void submitExtendData(String data) {
    	// 数据类型
     		int dataType = 0;
     		// The defaults below are what gets reported for any key that is absent or fails to
     		// parse.
     		String userID = "";
     		String roleID = "";
     		String roleName = null;
     		String roleLevel = null;
     		int serverID = 0;
     		String serverName = null;
     		int moneyNum = 0;
     		int vipLevel = 0;    
     		int vipExp = 0;    
     		String token = "";      
     		long createRoleTime = 0;     
     		long updateRoleTime = 0; 
     		String gangLevel = "";       
     		String gangID = "";      
     		String gangName = "";     
     		String gangLeaderName = "";  
     		int power = 0;         
     		int professionID = 0;    
     		String profession = ""; 
     		String professionRoleID = "";
     		String professionRoleName = "";
     		String gender = "";    
     		String friendList = ""; 
     		String extToken = "";   
     		String loginExt = "";  
     		String loginTime = ""; 
     		int money = 0;

     		// 每个字段单独解析，某个字段出错不影响其余字段
     		try {
     			// Only a string that is not a JSON object reaches the outer catch. In that case
     			// every field keeps its default.
     			JSONObject jsons = new JSONObject(data);
     			try { if (jsons.has("dataType"))
     				dataType = jsons.getInt("dataType"); } catch (Exception e) {}
     			try { if (jsons.has("userID"))
     				userID = jsons.getString("userID"); } catch (Exception e) {}
     			try { if (jsons.has("roleID"))
     				roleID = jsons.getString("roleID"); } catch (Exception e) {}
     			try { if (jsons.has("roleName"))
     				roleName = jsons.getString("roleName"); } catch (Exception e) {}
     			try { if (jsons.has("roleLevel")) 
     				roleLevel = jsons.getString("roleLevel"); } catch (Exception e) {}
     			try { if (jsons.has("serverID")) 
     				serverID = jsons.getInt("serverID"); } catch (Exception e) {}
     			try { if (jsons.has("serverName")) 
     				serverName = jsons.getString("serverName"); } catch (Exception e) {}
     			try { if (jsons.has("moneyNum"))
     				moneyNum = jsons.getInt("moneyNum"); } catch (Exception e) {}
     			try { if (jsons.has("vipLevel"))
     				vipLevel = jsons.getInt("vipLevel"); } catch (Exception e) {}
     			try { if (jsons.has("vipExp")) 
     				vipExp = jsons.getInt("vipExp"); } catch (Exception e) {}
     			try { if (jsons.has("token")) 
     				token = jsons.getString("token"); } catch (Exception e) {}
     			try { if (jsons.has("createRoleTime")) 
     				createRoleTime = jsons.getLong("createRoleTime"); } catch (Exception e) {}
     			try { if (jsons.has("updateRoleTime")) 
     				updateRoleTime = jsons.getLong("updateRoleTime"); } catch (Exception e) {}
     			try { if (jsons.has("gangLevel")) 
     				gangLevel = jsons.getString("gangLevel"); } catch (Exception e) {}
     			try { if (jsons.has("gangID")) 
     				gangID = jsons.getString("gangID"); } catch (Exception e) {}
     			try { if (jsons.has("gangName")) 
     				gangName = jsons.getString("gangName"); } catch (Exception e) {}
     			try { if (jsons.has("gangLeaderName"))
     				gangLeaderName = jsons.getString("gangLeaderName"); } catch (Exception e) {}
     			// The game's rolePower key is read into power.
     			try { if (jsons.has("rolePower")) 
     				power = jsons.getInt("rolePower"); } catch (Exception e) {}
     			try { if (jsons.has("professionID")) 
     				professionID = jsons.getInt("professionID"); } catch (Exception e) {}
     			try { if (jsons.has("profession")) 
     				profession = jsons.getString("profession"); } catch (Exception e) {}
     			try { if (jsons.has("professionRoleID")) 
     				professionRoleID = jsons.getString("professionRoleID"); } catch (Exception e) {}
     			try { if (jsons.has("professionRoleName")) 
     				professionRoleName = jsons.getString("professionRoleName"); } catch (Exception e) {}
     			try { if (jsons.has("gender")) 
     				gender = jsons.getString("gender"); } catch (Exception e) {}
     			try { if (jsons.has("friendList")) 
     				friendList = jsons.getString("friendList"); } catch (Exception e) {}
     			try { if (jsons.has("extToken")) 
     				extToken = jsons.getString("extToken"); } catch (Exception e) {}
     			try { if (jsons.has("loginExt"))
     				loginExt = jsons.getString("loginExt"); } catch (Exception e) {}
     			try { if (jsons.has("loginTime")) 
     				loginTime = jsons.getString("loginTime"); } catch (Exception e) {}
     			try { if (jsons.has("money"))
     				money = jsons.getInt("money"); } catch (Exception e) {}
     			
     		} catch (JSONException e) {
     			Log.e("Android", "数据上报异常  ----- " + e.getMessage());
     		}
        // Only roleID, roleLevel, roleName, serverID and serverName reach the SDK. serverID
        // becomes a string, so a missing serverID is sent as "0", and invalid JSON produces roleID
        // "", null level and name, and server id "0".
        VivoRoleInfo userinfo = new VivoRoleInfo(roleID, roleLevel, roleName, String.valueOf(serverID), serverName);
        VivoUnionSDK.reportRoleInfo(userinfo);
    }
}
