package com.fenrazo.thu.activity.space.purse.giftcard;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.ShoppingCart;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.SelectGiftCardDialog;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedUtils;
import com.fenrazo.thu.utils.StringUtils;

import java.util.List;

/**
 * 用礼品卡支付服务包：工作室的一个服务包（serverId），或购物车里的一个订单（orderid）
 */
public class ServerPack2Activity extends Activity {

	// 选卡对话框写入：卡余额不足时的差额、余额足够时的勾、选中的卡号
	public static TextView textView;
	/**
	 * These are static so the dialog can write into this screen; they point at the views of the
	 * most recently created instance.
	 */
	public static ImageView imageView;
	public static TextView comment_content;
	// 订单里的服务包
	public static List<ShoppingCart.ServicePackage> returns;

	private TextView tvTitle, tv_packTitle, tv_studioTitle, tv_money, tv_content, btn_pay;
	private ImageButton ibBack;
	private String money, serverId, orderid;

	/**
	 * The cast is unchecked because the extra is read back as a plain Serializable.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serverpack2);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		tv_packTitle = (TextView) findViewById(R.id.tv_packTitle);
		tv_studioTitle = (TextView) findViewById(R.id.tv_studioTitle);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_content = (TextView) findViewById(R.id.tv_content);
		btn_pay = (TextView) findViewById(R.id.btn_pay);
		textView = (TextView) findViewById(R.id.tv_debt);
		imageView = (ImageView) findViewById(R.id.iv_enough);
		comment_content = (TextView) findViewById(R.id.comment_content);

		Intent intent = getIntent();
		orderid = intent.getStringExtra("orderid");
		// No orderid means a single service package bought directly. Otherwise an existing cart
		// order is paid, and the amount due comes from "debt".
		if (orderid == null) {
			tvTitle.setText("购买服务包");
			serverId = intent.getStringExtra("serverId");
			money = intent.getStringExtra("money");
			tv_packTitle.setText(intent.getStringExtra("packTitle"));
			tv_studioTitle.setText(intent.getStringExtra("studioTitle"));
			tv_content.setText(intent.getStringExtra("content"));
			// returns is static and outlives the previous screen, so it is cleared here so that a
			// past order's packages do not linger.
			returns = null;
		} else {
			tvTitle.setText("支付订单");
			money = intent.getStringExtra("debt");
			returns = (List<ShoppingCart.ServicePackage>) intent.getSerializableExtra("returns");
			StringBuilder sb = new StringBuilder();
			if (returns != null) {
				for (ShoppingCart.ServicePackage p : returns) {
					// A newline goes between packages only, not before the first.
					if (sb.length() > 0)
						sb.append("\n");
					sb.append(p.getServiceTitle() + " x" + p.getNumber() + "  ￥" + p.getPrice());
				}
				// The studio title is taken from the first package; an empty list leaves it blank.
				if (returns.size() > 0)
					tv_studioTitle.setText(returns.get(0).getStudioTitle());
			}
			tv_packTitle.setText("订单号：" + orderid);
			tv_content.setText(sb.toString());
		}
		tv_money.setText("￥" + money);
		// Saved in the GiftCardInfo store, the same store the pay button reads giftCardId from.
		new SharedUtils("GiftCardInfo").setString("money", money, true);

		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 选择礼品卡
		findViewById(R.id.rl_giftcard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SelectGiftCardDialog(ServerPack2Activity.this, LocalUserService.getUid()).show();
			}
		});
		// 用选中的礼品卡支付
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty comment_content means no card has been picked in the dialog yet.
				if (StringUtils.isBlank(comment_content.getText().toString())) {
					Toast.makeText(ServerPack2Activity.this, "请选择礼品卡", Toast.LENGTH_SHORT).show();
					return;
				}
				// Disabled until the task returns, so a second tap cannot send a second payment.
				// It is enabled again only on failure, since success closes the screen.
				btn_pay.setEnabled(false);
				new PayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new SharedUtils("GiftCardInfo").getString("giftCardId", true));
			}
		});
	}

	class PayTask extends AsyncTask<String, Void, Result<com.fenrazo.thu.model.dto.Status>> {

		@Override
		protected Result<com.fenrazo.thu.model.dto.Status> doInBackground(String... params) {
			// A null orderid selects the direct purchase with serverId and money; otherwise the
			// order id alone names what is paid.
			if (orderid == null)
				return GiftCardService.buyServerPack(LocalUserService.getUid(), params[0], "1", money, serverId);
			return GiftCardService.ShoppingCartbuyServerPack(LocalUserService.getUid(), orderid, params[0]);
		}

		@Override
		protected void onPostExecute(Result<com.fenrazo.thu.model.dto.Status> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Toast.makeText(ServerPack2Activity.this, "支付成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				btn_pay.setEnabled(true);
				Toast.makeText(ServerPack2Activity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
