/*
 * Exposes @ANE methods to the game, all working against getActivity(), which several of them cast
 * to AppEntry. init must run first: it reads the ad interval, takes the activity's ad module and
 * removes the splash, and the ad methods rely on that module. Other methods verify and decode the
 * bundled game, write files and images to external storage, answer configuration queries from
 * string resources, and show ads or promotions.
 */
package pub.ane;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREObject;
import com.example.adtsample.AppEntry;
import com.drasavia.BaBiLiFaShi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import garbevik.ad.ADModule;
import garbevik.ad.CrossPromotion;

public class PublisherExtContext  extends ExtContextBase {
	/**
	 * count tracks showADByTimes calls since the last attempt; saveCount is a 0–9 suffix that
	 * separates image names within one second.
	 */
	private int count = 0;
	private int saveCount = 0;
	public int adCount;
	private CrossPromotion cp;
	private ADModule adModule;

	@ANE
	public void init() {
		adCount = Integer.parseInt(getActivity().getString(R.string.ad_count));
		adModule = ((AppEntry)getActivity()).adModule;
		((AppEntry)getActivity()).removeSplash();
	}

	public static String getCurrentDate() {
		Date date=new Date();
		DateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");

		return format.format(date);
	}

	@ANE
	public void saveFile(String filename,byte[] bytes){
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			File sdPath = Environment.getExternalStorageDirectory();
			// Always writes to this fixed path under the storage root, replacing earlier contents;
			// failures are only printed.
			File newFile = new File(sdPath,"droid4xShare/xxxxx.swf");
			try {
				FileOutputStream out = new FileOutputStream(newFile);
				out.write(bytes);
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private static String md5String(String value) throws NoSuchAlgorithmException {
		MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
		digest.update(value.getBytes());
		String digestvalue = toHexString(digest.digest());
		return digestvalue;
	}

	private static String toHexString(byte[] values) {
		// Each byte becomes two lowercase hex digits, high nibble first, so a 16-byte MD5 digest
		// gives 32 characters; 0x3C gives '3' then 'c', and masking before the shift keeps
		// negative bytes in 0–15.
		char hexVals[] = new char[values.length * 2];
		char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b' , 'c', 'd', 'e', 'f' };

		for (int i = 0 ; i < values.length ; i++) {
			//取高4位
			hexVals[2 * i] = hexDigits[(values[i] & 0xF0) >>> 0x04];
			//取低四位
			hexVals[2 * i + 1] = hexDigits[values[i] & 0x0F];
		}

		return new String(hexVals);
	}

	@ANE
	public  FREObject loadGame(byte[] data){
		FREByteArray result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data);

			// The check value is the MD5 of the data's hex MD5 followed by the package name,
			// compared with the sign resource; a mismatch or any exception returns null.
			String composit = toHexString(digest.digest()) + getActivity().getPackageName();
			String digestvalue = md5String(composit);
			if (digestvalue.equals(getActivity().getString(R.string.sign))) {
				InputStream is = getActivity().getAssets().open("game.bin");
				byte[] buf = new byte[is.available()];
				is.read(buf);
				is.close();

                restore(buf);

				// The length property is set before acquire so that getBytes() exposes a buffer
				// large enough for put.
				result = FREByteArray.newByteArray();
				result.setProperty("length",FREObject.newObject(buf.length));
				result.acquire();
				result.getBytes().put(buf);
				result.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    private void restore(byte[] bytes) {
        // min is parsed in base 9 and max in base 8; only indexes in [min, max) change, each byte
        // b becoming 255 - b, which flips every bit (16 becomes 239), so a second pass restores
        // the input.
        int min = Integer.parseInt(getActivity().getString(R.string.min), 9);
        int max = Integer.parseInt(getActivity().getString(R.string.max), 8);

        for (int i = 0; i < bytes.length; i++) {
            if (i < min) {
                continue;
            } else if (i >= max) {
                break;
            } else {
                bytes[i] = (byte) (255 - bytes[i]);
            }
        }
    }

	private void saveImage(String filename,byte[] bytes) throws Exception{
				String rPath = "garbevik/" + filename;
				File sdPath = Environment.getExternalStorageDirectory();
				File newFile = new File(sdPath,rPath);

				try {
					// Missing parent directories are created first; a FileNotFoundException
					// becomes an InvalidParameterException, which the caller toasts.
					if (!newFile.exists()) {
						if (!newFile.getParentFile().exists()) newFile.getParentFile().mkdirs();
						newFile.createNewFile();
					}

					FileOutputStream out = new FileOutputStream(newFile);
					out.write(bytes);
					out.close();
				} catch (FileNotFoundException e) {
					throw new InvalidParameterException();
				}

				MediaStore.Images.Media.insertImage(
						getActivity().getContentResolver(),
						newFile.getAbsolutePath(),
						filename,
						null);
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile));
				getActivity().sendBroadcast(intent);
	}

	@ANE
	public void saveImage(byte[] bytes) {
			// The name is ZIMG_ plus the 14-digit timestamp plus saveCount, which wraps from 9 to
			// 0 even after failures, so an eleventh save within one second reuses a name.
			String filename = "ZIMG_" + getCurrentDate() + saveCount + ".jpg";

			try {
				saveImage(filename, bytes);
				toast("", "保存成功!");
			} catch (Exception e) {
				toast("", e.getMessage());
			}

			saveCount++;
			if (saveCount > 9) saveCount = 0;
	}

	@ANE
	public String getMode2() {
		return getActivity().getString(R.string.mode2);
	}

	@ANE
	public int getSound() {
		return 1;
	}

	@ANE
	public int hasNwtWork(){
		return 1;
	}

	@ANE
	public String getDeminsion(){
		return getActivity().getString(R.string.swf_w) + "," + getActivity().getString(R.string.swf_h);
	}

	@ANE
	public String hCondition(String keyword) {
		String protofolio = getActivity().getString(R.string.protofolio);
		if (protofolio.equals("raw")) {
			// do nothing
		} else if (protofolio.equals("Starling")) {
			if(keyword.equals("hideStarlingMoreBtn")) return "1";
		} else if (protofolio.equals("girlg")) {
			if (keyword.equals("_button")) return "1";
			if (keyword.equals("onCredits")) return "1";
			if (keyword.equals("_bar")) return "1";
			if (keyword.equals("_particles")) return "1";
		}

		return "0";
	}

	@ANE
	public void showAD() {
		// A shown ad restarts the module's schedule; when none is ready this call only starts a
		// load and shows nothing.
		if (adModule.isIntersitialReady()) {
			adModule.showInterstitial();
			adModule.cancelSchedule();
			adModule.scheduleAd();
		} else {
			adModule.loadInterstitial();
		}
	}

	@ANE
	public void showADByTimes() {
		count++;
		// With adCount 3, calls one to three do nothing and the fourth resets count and shows or
		// loads an ad, so one attempt happens every adCount + 1 calls.
		if (count > adCount) {
			count = 0;
			if (adModule.isIntersitialReady()) adModule.showInterstitial();
			else {
				adModule.loadInterstitial();
			}
		}
	}

	@ANE
	public void showIngameAD() {
		if (adModule.hasIngameAD()) {
			showAD();
		} else {
			showPromotion();
		}
	}

	@ANE
	public void showPromotion() {
		// Uses the activity's promotion, not this class's cp field.
		CrossPromotion cp = ((AppEntry)getActivity()).cp;
		if (cp.enabled()) cp.show();
		else {
			String platform = getActivity().getString(R.string.platform);
			// Without an enabled promotion, two platform values open a browser view; any other
			// platform still calls cp.show().
			if ("baidu".equals(platform)) {
				Uri uri = Uri.parse(getActivity().getString(R.string.more_url));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getActivity().startActivity(intent);
			} else if("mi".equals(platform)) {
				Uri uri = Uri.parse("http://app.mi.com/detail/397708");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getActivity().startActivity(intent);
			} else cp.show();
		}
	}
	
	@ANE
	public void traceA(String message) {
		System.out.println(message);
	}

	@ANE
	public void toast(String flag, String message){
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
