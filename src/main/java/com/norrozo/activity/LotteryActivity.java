/*
 * Runs the nine-cell lottery screen: a server query fills the remaining draw count, activity
 * times, scrolling winners list, per-cell prize counts and the grid image, which is cached in
 * private file storage. A draw posts to the server; when the reply arrives, the spinning thread
 * highlights random cells through handler messages while a delayed DrawingResult stores the
 * winning cell in drawingPosition. The thread's last message carries that cell with arg1 1, and
 * the handler then opens the result or retry dialog. While isDrawing is set, the navigation
 * buttons and the back and menu keys are ignored, and runnable r scrolls the winners list every 3
 * seconds on handler h.
 */
package com.norrozo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.norrozo.view.RoundAngleImageView;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.AsyncHttp;
import com.ixrozo.lib.HttpRequest;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 抽奖
public class LotteryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Draws left; the draw button refuses to start at zero or below, and it is refreshed from the
	 * query, from each draw result and from LotteryNumActivity's reply.
	 */
	private int leftCount = 0;// 剩余次数
	/**
	 * Cell of the last draw: 1 to 9 for a grid cell, -1 while a draw awaits its result, and
	 * DRAWING_TIMEOUT when the draw failed; -100 matches no cell, so nothing is highlighted.
	 */
	private int drawingPosition = -100;// 抽奖的结果
	/**
	 * Step counter of the spinning thread, kept as a field so the loop can redo a step.
	 */
	private int i = -1;
	private Bitmap drawingBitmap = null; //抽奖页面图片
	/**
	 * Shared by the field default, by DrawingResult on failure and by the handler, which compares
	 * against it to choose the request-fail dialog.
	 */
	private static final int DRAWING_TIMEOUT = -100;
	/**
	 * Text for the result dialog; this exact prompt also serves as the retry marker that
	 * showDialogg compares against to pick retry buttons.
	 */
	private String resultValue = "无效的结果, 是否重试？";
	private String startTime = ""; // 时间 开始
	private String endTime = ""; // 时间 结束
	private TextView tv_noGetMsg;
	private TextView tv_hitList;
	private ImageView btn_startlottery;
	private Button btn_share;
	private Button btn_lotteryNum;
	private TextView tv_startTime;
	private TextView tv_endTime;
	private ImageView iv_choujianggongge; // 抽奖图片的背景
	private LinearLayout llyt_huodongtime;
	/**
	 * Prize count per grid cell, in cell order; -1 means the cell shows no count.
	 */
	private int[] prizeCountList = null; // 抽奖服务返回 抽奖信息 
	/**
	 * Activity id from the query; -100 until the server answers, and 0 blocks the start button and
	 * leads to the dialog that returns to UserCenterActivity.
	 */
	private int id = -100;
	/**
	 * Built text of the winners list, kept so handle() can restore it.
	 */
	private String hitList = null; 
	private JSONArray hitListArray;
	private JSONArray prizeCountListArray;
	/**
	 * True between onStart and onStop, so failure dialogs are not shown while the screen is
	 * hidden.
	 */
	private boolean isActivityRun;
	/**
	 * Set from the start of a draw until the spinning thread reaches its stop step.
	 */
	private boolean isDrawing;
	/**
	 * Thread that runs the wheel animation, kept so onDestroy can interrupt it.
	 */
	private Thread spinning;
	private final int DIALOG_LOTTERYSUC = 0;
	private final int DIALOG_LOTTERYFAIL = 1;
	private final int DIALOG_REQUESTFAIL = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lottery);
		init();
	}

	/**
	 * Binds the views, sizes the wheel and shows any cached grid image before the network query
	 * runs.
	 */
	void init() {
		setCustomTitle(R.string.earn4);
		tv_noGetMsg = (TextView) findViewById(R.id.tv_noGetMsg);
		tv_hitList = (TextView) findViewById(R.id.tv_hitList);
		btn_startlottery = (ImageView) findViewById(R.id.btn_startlottery);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_lotteryNum = (Button) findViewById(R.id.btn_lotteryNum);
		iv_choujianggongge = (ImageView) findViewById(R.id.iv_choujianggongge);
		llyt_huodongtime = (LinearLayout) findViewById(R.id.llyt_huodongTime);
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) findViewById(R.id.tv_endTime);
		findViewById(R.id.btn_lotteryrecord).setOnClickListener(this);
		findViewById(R.id.btn_lotteryruei).setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_startlottery.setOnClickListener(this);
		btn_lotteryNum.setOnClickListener(this);
		LinearLayout wheelLayout = (LinearLayout)findViewById(R.id.ll_wheel);
    	// Makes the wheel a square as wide as the screen.
    	int wh = Tools.getWindowsWidth(1.0);
    	wheelLayout.setLayoutParams(new LinearLayout.LayoutParams(wh, wh));
    	// openFileInput throws when no image has been cached yet; the catch skips setting the
    	// image, and onPostExecute sets the fallback drawable later.
    	try {
    		byte[] bt = readLocal("drawing.png");
    		System.out.println("bt"+bt.length);
    		if (bt != null && bt.length > 0) {
    			drawingBitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
    			iv_choujianggongge.setImageBitmap(drawingBitmap);
    		} else
    			iv_choujianggongge.setImageResource(R.drawable.ic_choujiangjiugongge);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	// Without a network only the message is shown, so id stays -100 and leftCount stays 0.
    	if (!Tools.isNetworkAvailable())
        	showDialog(sForR(R.string.noNet));
    	else 
    		queryDrawingAction();
	}

	/**
	 * Loads the draw state on a background call; the returned reason is null on success and
	 * becomes the error text otherwise, and onPostExecute applies the fields on the UI thread.
	 */
	private void queryDrawingAction() {
		showProgressDialog("", "正在连接服务器...", true,false); // 加载动画
		createUEvent("drawing", "query");
		new AsyncHttp(this, new AsyncHttp.Handler() {

			@Override
			public Object doInBackground() {
				JSONObject json = HttpRequest.requestAction(LotteryActivity.this, "mobile/initLuckDrawPage",
						UserData.getInstance().kcid, UserData.getInstance().password);	
				System.out.println("抽奖请求返回值：---》"+json);
				// Default event result, used when no JSON comes back.
				String result = "404";
				String reason = null;
				try {
					reason = Tools.getJsonReason(json);
					if (json != null) {
						int code = json.getInt("result");
						// id is read before the success check so that onPostExecute can tell an id
						// of 0 apart from other failures.
						id = json.getInt("id");
						result = code+"";
						// Only with result 0 and a nonzero id are the draw fields read and the
						// picture fetched; the picture download also runs on this background
						// thread.
						if (code == 0 && id != 0) {
							String downUrl = json.getString("downUrl");// 抽奖图片下载地址
							leftCount = json.getInt("leftCount");//剩余次数
							startTime = json.getString("startTime");// 开始时间
							endTime = json.getString("endTime");//结束时间
							hitListArray = json.getJSONArray("hitList");// 滚动显示信息
							prizeCountListArray = json.getJSONArray("prizeCountList");
							String updateId = id+"";
							setDrawingPicture(downUrl, updateId);
							// Clearing the reason marks success for onPostExecute.
							reason = null;
						}
					}
				} catch (Exception e) {
					// Any missing key or failed download lands here and records this code with the
					// busy message.
					result = "886";
					reason = "系统繁忙(886), 请稍后再试!";
	            }
				// Reports the result code for the event started with createUEvent above.
				commitUEvent(result);
				return reason;
			}
			// A null obj means the query succeeded; an id of 0 with a working network opens a
			// blocking dialog whose button leaves for UserCenterActivity, and anything else shows
			// the connection failure message.
			@Override
			public void onPostExecute(Object obj) {
				dismissProgressDialog();
				try {
						if (obj == null) {
							if (drawingBitmap != null)
								iv_choujianggongge.setImageBitmap(drawingBitmap);
							else 
								iv_choujianggongge.setImageResource(R.drawable.ic_choujiangjiugongge);

							 //获奖名单
							if (hitListArray == null
									|| hitListArray.length() <= 0) {
								tv_hitList.setVisibility(View.GONE);
								tv_noGetMsg.setVisibility(View.VISIBLE);
							} else {
								// Scrolling starts only when there are winners, 3 seconds after
								// the text is set.
								hitList = getHitlist(hitListArray);
								tv_hitList.setText(hitList);
								tv_hitList.setVisibility(View.VISIBLE);
								tv_noGetMsg.setVisibility(View.GONE);
								h.postDelayed(r,3000);
							}
							
							// 设置抽奖中奖数量
							if (prizeCountListArray.length() > 0){
								// The counts are copied only when the array is non-empty, so an
								// empty array keeps the previous counts.
								prizeCountList = new int[prizeCountListArray.length()];
								for (int i = 0; i < prizeCountListArray.length(); i++) {
									prizeCountList[i] = prizeCountListArray
											.getInt(i);
								}
							}						

							// showPrizeCount reads indices 0 to 8, so the array must hold at least
							// nine entries; -1 shows blank, and any other value n shows as n
							// followed by 份.
							if (prizeCountList != null&&prizeCountList.length>0){
								showPrizeCount(prizeCountList);// 显示中间中奖数量									
							}

							// 设置抽奖活动 时间
							if (startTime != null && startTime.length() > 0
									&& endTime != null
									&& endTime.length() > 0) {
								// The time row is shown only when both start and end times are
								// non-empty.
								llyt_huodongtime.setVisibility(View.VISIBLE);
								tv_startTime.setText(startTime);
								tv_endTime.setText(endTime);
							} else {
								llyt_huodongtime.setVisibility(View.GONE);
							}

							if (leftCount > 0)
								btn_lotteryNum.setText("剩余次数：" + leftCount);
							else
								btn_lotteryNum.setText("兑换");

						} else if(Tools.isNetworkAvailable()&&id==0){
									 // Non-cancelable, so the only way out is the button that
									 // opens the user centre and finishes this screen.
									 View view=getLayoutInflater().inflate(R.layout.toast, null);   
									 Button btn_ok=(Button) view.findViewById(R.id.btn_ok);
									 final BaseDialog dialog=new BaseDialog(LotteryActivity.this);
									 dialog.setContentView(view);
									 dialog.setCancelable(false);
									 btn_ok.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
								        	slideActivity(LotteryActivity.this, "UserCenterActivity");
								        	LotteryActivity.this.finish();
										}
									});
									 dialog.show();
						} else
							showDialog("与服务器连接失败, 请检查网络!");
				} catch (Exception e) {
					// Dialogs are shown only between onStart and onStop. A null obj is a query that worked
					// but whose fields could not be shown.
					if (isActivityRun)
						showDialog(obj == null ? "系统繁忙(886), 请稍后再试!" : obj.toString());
				}
			}

		}).execute();
	}
	
	/**
	 * Reuses the cached file when the preference "drawing" holds the same id, and otherwise
	 * downloads the image and saves it; for example, a stored id of 7 with a new id of 8 downloads
	 * the image and then stores 8.
	 */
	private void setDrawingPicture(String downUrl, String updateId) throws Exception {
		String prevUpateId = getDefaultPreferences().getString("drawing", "");
		byte imgBytes[] = null;
		String fileName = "drawing.png";
		// The cache is keyed by the activity id only, so a new id always forces a download.
		boolean local = prevUpateId.equals(updateId);
		System.out.println("《抽奖主页面》是否有缓存"+local);
		if (local) {
			imgBytes = readLocal(fileName);
		} else {
			// A null download leaves drawingBitmap and the saved id as they were.
			imgBytes = HttpRequest.httpGetterAuto(LotteryActivity.this, downUrl);
		}
		
        if (imgBytes != null) {
        	drawingBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
			if (!local) { // 保存到本地
				OutputStream os = openFileOutput(fileName, MODE_PRIVATE);
				os.write(imgBytes); //数组存储“写”到文件中
	            os.close();
	            // The id is stored only after the file is written, so a failed write leaves the
	            // old id and the next query downloads again.
	            SharedPreferences.Editor edit = getDefaultPreferences().edit();
	            edit.putString("drawing", updateId);
	            edit.commit();
	        }
        }
	}
	
	/**
	 * Reads the whole file in one read sized by available(), which suits small local files; a
	 * missing file throws.
	 */
	public byte[] readLocal(String fileName) throws Exception {
		byte bytes[] = null;
		InputStream is = openFileInput(fileName);
		if (is != null) {
	        bytes = new byte[is.available()];
	        is.read(bytes);
	        is.close();
	    }
		return bytes;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lotteryNum:// 兑换码使用
				// Each navigation button is ignored while the wheel spins.
				if (!isDrawing ) {
				Intent intent = new Intent(this, LotteryNumActivity.class);
				intent.putExtra("leftCount", leftCount);
				startActivityForResult(intent, 0);
				}
			break;
		case R.id.btn_share:
			if (!isDrawing) {
				Intent intents = new Intent(this, ShareActivity.class);
				intents.putExtra("ShareType", 2);
				gotoActivity(intents);
			}
			break;
		case R.id.btn_lotteryrecord:
			if (!isDrawing) {
				gotoActivity(LotteryRecordAct.class);
			}
			break;
		case R.id.btn_lotteryruei:
			if (!isDrawing) {
				Intent intent = new Intent();
				intent.setClass(this, LotteryRuleAct.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_startlottery:
			// A draw needs a network and an id other than 0; with the default id of -100 the click
			// still reaches drawingAction, which refuses when leftCount is 0.
			if (!Tools.isNetworkAvailable()) {
				showDialog(sForR(R.string.noNet));
			}else if(id!=0){
				drawingAction();
			}
			break;
		default:
			break;
		}
	}



	/**
	 * Both callers launch LotteryNumActivity with request code 0 and read back its leftCount
	 * extra, so the result is expected to carry extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		leftCount = data.getExtras().getInt("leftCount");		
		if (leftCount > 0)
			btn_lotteryNum.setText("剩余次数：" + leftCount);
		else
			btn_lotteryNum.setText("兑换");

	}

	/**
	 * Guards against a second draw while one is spinning, and offers the exchange dialog when no
	 * draws are left.
	 */
	private void drawingAction() {
		if (!isDrawing) {
			if (leftCount <= 0)
				showDialogg(DIALOG_LOTTERYFAIL);
			else {
				isDrawing = true;
				// Reset so the stop step highlights no cell and the old cell is not reused if this
				// draw's result has not arrived in time.
				drawingPosition = -1;
				doDrawing();
			}
		}
	}
	
	// 抽奖事件
	private void doDrawing() {
		// Cleared so that text from the last draw is not shown again.
		resultValue = null;
		final long startTime = System.currentTimeMillis();
		createUEvent("drawing", "normal");
		new AsyncHttp(this, new AsyncHttp.Handler() {

			@Override
			public Object doInBackground() {
				return HttpRequest.requestAction(LotteryActivity.this, "mobile/doLuckDraw",
						UserData.getInstance().kcid, UserData.getInstance().password);
			}

			@Override
			public void onPostExecute(Object result) {
				JSONObject json = (JSONObject) result;
				System.out.println("抽奖结果返回值：-----》" + json);
				// Time spent on the request, measured from the start of doDrawing.
				long delay = System.currentTimeMillis() - startTime; // 请求耗时
				// The spinner's sleeps add up to 4 × 200 + 3 × 400 + 2 × 800 + 1200 = 4800 ms,
				// which is the length of the wheel animation.
				long fixDelay = 4000 + 800; // 显示转盘效果
				// The animation starts only once the reply is in, so the wheel never spins without
				// a result pending.
				spinning = new Thread(runnable);
				spinning.start();// 转盘
				// DrawingResult runs after max(4800 − delay, 0) ms, at or before the stop step
				// 4800 ms after the thread starts; for example, a 1000 ms request posts it after
				// 3800 ms.
				btn_lotteryNum.postDelayed(new DrawingResult(json), (fixDelay - delay > 0 ? fixDelay - delay : 0));//设置调用DrawingResult方法的时间

				try {
					// A null reply throws here and is recorded as 404; the balance is refreshed
					// only on result 0.
					int code = json.getInt("result");
					commitUEvent(code + "");
					if (code == 0)
						getApp().updateBalance();
				} catch (Exception e) {
					commitUEvent("404");
				}
			}

		}).execute();
	}
	
	// 计算返回的结果 
	class DrawingResult implements Runnable {

		/**
		 * Reply of the draw request; may be null when the request failed.
		 */
		private JSONObject json;
		
		public DrawingResult(JSONObject json) {
			this.json = json;
		}
		
		/**
		 * Runs on the UI thread through postDelayed and fills drawingPosition, leftCount, prize
		 * counts and resultValue before the spinner's stop step reads them.
		 */
		@Override
		public void run() {
			try {
				// Any reply other than result 0 marks the draw as failed, which makes the stop
				// step open the request-fail dialog.
				if (json != null && json.getInt("result") == 0) {
					leftCount = json.getInt("leftCount");
					// seqNumber is the cell to stop on; the grid only highlights values 1 to 9.
					drawingPosition = json.getInt("seqNumber");
					prizeCountListArray = json.getJSONArray("prizeCountList");
					if (prizeCountListArray.length() > 0) {
						prizeCountList = new int[prizeCountListArray.length()];
						for (int i = 0; i < prizeCountListArray.length(); i++) {
							prizeCountList[i] = prizeCountListArray.getInt(i);
						}
					}

					if (prizeCountList != null&&prizeCountList.length>0){
						showPrizeCount(prizeCountList);// 中奖结果显示						 							
					}	
						

					if (leftCount > 0)
						btn_lotteryNum.setText("剩余次数：" + leftCount);
					else
						btn_lotteryNum.setText("兑换");

					// Empty content falls back to the retry prompt, which turns the result dialog
					// into a retry offer.
					if (json.getString("content") != null
							&&json.getString("content").length() > 0) // 中奖弹窗提示内容
						resultValue = json.getString("content");
					else
						resultValue = "无效的结果, 是否重试？";

				} else {
					drawingPosition = DRAWING_TIMEOUT;
				}

			} catch (Exception e) {
				// A missing key also counts as a failed request.
				drawingPosition = DRAWING_TIMEOUT;
			}
		}
		
	}

	/**
	 * Returning false for menu and back while the wheel spins keeps these keys from being passed
	 * on.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return (isDrawing && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)) ? false
				: super.onKeyUp(keyCode, event);
	}


	/**
	 * Builds one of three dialogs by id; each attaches its listener only when showDialog returned
	 * a dialog.
	 */
	private void showDialogg(int id) {
		BaseDialog dialog = null;
		switch (id) {
		case DIALOG_LOTTERYSUC:
			String btnStr1 = null;
			String btnStr2 = null;
			// The prompt text decides the buttons: cancel and retry for the retry prompt, and OK
			// and share for a real result.
			String value = resultValue;
			if ("无效的结果, 是否重试？".equals(value)) {
				btnStr1 = "取消";
				btnStr2 = "重试";
			} else {
				btnStr1 = sForR(R.string.comm_ok);
				btnStr2 = "分享";
			}
			dialog = showDialog(value, btnStr1, new String[] { btnStr2 });
			if (dialog != null) {
				dialog.setListener(new BaseDialog.ActionListener() {

					@Override
					public void onClick(BaseDialog dialog, int buttonIndex) {
						// Any button clears the highlighted cell.
						setChouJiangGongGeBG(-1);// 取消抽奖背景
						// resultValue is read again at click time; ACTION_OK retries the draw or
						// opens the share screen.
						if ("无效的结果, 是否重试？".equals(resultValue)) {
							if (buttonIndex == BaseDialog.ACTION_OK)
								drawingAction();
						} else if (buttonIndex == BaseDialog.ACTION_OK) {
							//点击中奖“分享”后跳转
							Intent ZJShareIntent = new Intent();
							ZJShareIntent.setClass(LotteryActivity.this,ShareActivity.class);
							// ShareType 3 shares the won cell, while the share button sends 2.
							ZJShareIntent.putExtra("DrawPosition",drawingPosition);
							ZJShareIntent.putExtra("ShareType", 3);// 分享中奖
							startActivity(ZJShareIntent);
						}

					}

				});
			}
			break;
		case DIALOG_LOTTERYFAIL:
			dialog = showDialog("对不起, 您现在没有抽奖机会,\n马上使用话费兑换即可获得！",
					sForR(R.string.comm_cancel), new String[] { "兑换" }); 
			if (dialog != null) {
				dialog.setListener(new BaseDialog.ActionListener() {

					@Override
					public void onClick(BaseDialog dialog, int buttonIndex) {
						// ACTION_OK opens the exchange screen with the current count and updates
						// leftCount on return.
						if (buttonIndex == BaseDialog.ACTION_OK) {
							Intent intent = new Intent(LotteryActivity.this,
									LotteryNumActivity.class);
							intent.putExtra("leftCount", leftCount);
							startActivityForResult(intent, 0);
						}
					}

				});
			}
			break;
		case DIALOG_REQUESTFAIL:
			dialog = showDialog("系统繁忙(886), 请稍后再试!", sForR(R.string.comm_know),
					new String[] { "重试" });
			if (dialog != null) {
				dialog.setListener(new BaseDialog.ActionListener() {

					@Override
					public void onClick(BaseDialog dialog, int buttonIndex) {
						if (buttonIndex == BaseDialog.ACTION_OK) {
							// Retry runs the whole page query again.
							queryDrawingAction();
						}
					}

				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the spinner's steps on the main thread and moves the highlight to cell msg.what.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			setChouJiangGongGeBG(msg.what); // 背景 图片 轮转的效果 模拟变化

			// The spinning thread marks its last message, the stop step, with arg1 1.
			if (msg.arg1 == 1) {
				// Only the stop step opens a dialog, chosen by whether DrawingResult marked a
				// failure.
				if (drawingPosition == DRAWING_TIMEOUT) {
					showDialogg(DIALOG_REQUESTFAIL);
				} else {
					showDialogg(DIALOG_LOTTERYSUC);
				}

			}
		}
	};
	
	/**
	 * Sends one random start cell, then ten steps that slow from 200 to 1200 ms each; the tenth
	 * replaces the random cell with drawingPosition and clears isDrawing before it is sent.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				Message msg = new Message();
				msg.what = suiJiShu();
				int startnum = msg.what;
				handler.sendMessage(msg);
				i = 1; //i 转圈次数
				while (i <= 10){  // 共10次
					msg = new Message();
					msg.what = suiJiShu(); //随机数 1-9
					// A step that would land on the same cell is redrawn at once without a sleep:
					// i is lowered and raised again, so only visible moves count toward the ten.
					if (startnum != msg.what) { // 与上一个位置不同才切换
						if (i <= 4) {
							Thread.sleep(200); //线程暂停0.2s
						} else if (i <= 7) {
							Thread.sleep(400);
						} else if (i <= 9) {
							Thread.sleep(800);
						} else if (i == 10) { //最后一次停在抽奖结果
							Thread.sleep(1200);
							// Cleared before the stop message is sent, so the dialog buttons can
							// start another draw.
							isDrawing = false;
							System.out.println("drawingPosition的值为：---------》"+drawingPosition);
							msg.what = drawingPosition;
							msg.arg1 = 1;
						}

						handler.sendMessage(msg); // 发送消息就调用handler
						startnum = msg.what; //赋值
					} else {
						i--;
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Schedules the winners list scrolling in r, kept apart from the wheel handler.
	 */
	Handler h = new Handler();

	// 中奖名单滚动显示
	Runnable r = new Runnable() {

		// Scrolls down one line every 3 seconds and jumps back to the top after passing the end.
		@Override
		public void run() {
			int height = tv_hitList.getHeight();
			int scrollY = tv_hitList.getScrollY();
			int lineHeight = tv_hitList.getLineHeight();
			int lineCount = tv_hitList.getLineCount();
			// Scroll distance past which the last line is already visible.
			int maxY = tv_hitList.getLineCount() * tv_hitList.getLineHeight()
					+ tv_hitList.getPaddingTop() + tv_hitList.getPaddingBottom()
					- tv_hitList.getHeight();
			// Lines that fit in the view; when all lines fit, r does not post itself again and
			// scrolling stops.
			double viewCount = Math.floor(height / lineHeight);
			if (lineCount > viewCount) {
				tv_hitList.invalidate();
				// With a line height of 40, a height of 120, 7 lines and no padding, maxY is 160,
				// so the list scrolls to 40, 80, 120, 160 and 200, then 200 > 160 scrolls back by
				// (160 / 40 + 1) × 40 = 200 to the top.
				if (scrollY > maxY) {
					tv_hitList.scrollBy(0, -(maxY / lineHeight + 1) * lineHeight);
				} else {
					tv_hitList.scrollBy(0, lineHeight);
				}
				h.postDelayed(this, 3000);
			}
		}
	};
	
	/**
	 * Math.random() lies in [0, 1), times 9 gives [0, 9), and the cast gives 0 to 8, so the result
	 * is 1 to 9.
	 */
	private int suiJiShu() {
		  double dNum = Math.random()* 9;
		  int sj = (int)dNum;
		  
		return sj+1; // 获得1到9的随机数 
	}

	/**
	 * Highlights only cell num; any value outside 1 to 9, such as -1 or DRAWING_TIMEOUT, clears
	 * all nine, since resource 0 removes the background.
	 */
	private void setChouJiangGongGeBG(int num) {

		((RoundAngleImageView) findViewById(R.id.iv_lottery1))
				.setBackgroundResource(1 == num ? R.drawable.bg_xuanzhong : 0);
		((RoundAngleImageView) findViewById(R.id.iv_lottery2))
				.setBackgroundResource(2 == num ? R.drawable.bg_xuanzhong : 0);
		((RoundAngleImageView) findViewById(R.id.iv_lottery3))
				.setBackgroundResource(3 == num ? R.drawable.bg_xuanzhong : 0);
		((RoundAngleImageView) findViewById(R.id.iv_lottery4))
				.setBackgroundResource(4 == num ? R.drawable.bg_xuanzhong : 0);
		((RoundAngleImageView) findViewById(R.id.iv_lottery5))
				.setBackgroundResource(5 == num ? R.drawable.bg_xuanzhong : 0);
		((RoundAngleImageView) findViewById(R.id.iv_lottery6))
				.setBackgroundResource(6 == num ? R.drawable.bg_xuanzhong : 0);
		((RoundAngleImageView) findViewById(R.id.iv_lottery7))
				.setBackgroundResource(7 == num ? R.drawable.bg_xuanzhong : 0);
		((RoundAngleImageView) findViewById(R.id.iv_lottery8))
				.setBackgroundResource(8 == num ? R.drawable.bg_xuanzhong : 0);
		((RoundAngleImageView) findViewById(R.id.iv_lottery9))
				.setBackgroundResource(9 == num ? R.drawable.bg_xuanzhong : 0);
	}

	// 抽奖中奖显示份数
	private void showPrizeCount(int[] prizeCountList) {
		((TextView) findViewById(R.id.tv_lottery1))
				.setText(-1 == prizeCountList[0] ? "" :prizeCountList[0] + "份");
		((TextView) findViewById(R.id.tv_lottery2))
				.setText(-1 == prizeCountList[1] ? "" :prizeCountList[1] + "份");
		((TextView) findViewById(R.id.tv_lottery3))
				.setText(-1 == prizeCountList[2] ? "" :prizeCountList[2] + "份");
		((TextView) findViewById(R.id.tv_lottery4))
				.setText(-1 == prizeCountList[3] ? "" :prizeCountList[3] + "份");
		((TextView) findViewById(R.id.tv_lottery5))
				.setText(-1 == prizeCountList[4] ? "" :prizeCountList[4] + "份");
		((TextView) findViewById(R.id.tv_lottery6))
				.setText(-1 == prizeCountList[5] ? "" :prizeCountList[5] + "份");
		((TextView) findViewById(R.id.tv_lottery7))
				.setText(-1 == prizeCountList[6] ? "" :prizeCountList[6] + "份");
		((TextView) findViewById(R.id.tv_lottery8))
				.setText(-1 == prizeCountList[7] ? "" :prizeCountList[7] + "份");
		((TextView) findViewById(R.id.tv_lottery9))
				.setText(-1 == prizeCountList[8] ? "" :prizeCountList[8] + "份");
		
	}
	
	/**
	 * Numbers each entry and puts a blank line between entries, for example ["a","b"] gives
	 * "1.a\n\n2.b"; on a JSONException it returns what was built so far.
	 */
	private String getHitlist(JSONArray json) {
		StringBuffer sb = new StringBuffer();
		try {
			for (int i = 0; i < json.length(); i++) {
				String str = null;
				if (i < json.length() - 1) {
					str = (i + 1) + "." + json.getString(i) + "\n\n";
				} else {
					str = (i + 1) + "." + json.getString(i);
				}

				sb.append(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While the wheel spins, back does not finish here, and onKeyUp swallows it.
			if (isDrawing)
				break;
			// Stops the list scrolling and drops pending wheel callbacks before the screen closes.
			h.removeCallbacks(r);
			handler.removeCallbacks(runnable);
			finish();
			break;
		// D-pad and enter keys restart the scroll timer through handle().
		case KeyEvent.KEYCODE_DPAD_LEFT:
			handle();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			handle();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			handle();
			break;
		case KeyEvent.KEYCODE_ENTER:
			handle();
			break;
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Removing r before posting it keeps a single scroll chain running, and the list text is
	 * restored from hitList.
	 */
	private void handle() {
		h.removeCallbacks(r);
		tv_hitList.setText(hitList);
		h.postDelayed(r, 3000);
	}
	
	 @Override 
	protected void onDestroy() {
		 h.removeCallbacks(r);
		 // The wheel's thread stops at its next sleep, and the steps it has sent are dropped.
		 if (spinning != null)
			 spinning.interrupt();
		 handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	 
	 @Override
		protected void onStart() {
			super.onStart();
			// Allows failure dialogs from the query callback while the screen is visible.
			isActivityRun = true;
			
		}
		
		@Override
		protected void onStop() {
			super.onStop();
			isActivityRun = false;
		}

}
