/*
 * Shows a dialog anchored to the bottom of the screen with three snapping lists that pick a
 * province, then a city in it, then an area in that city, read from a JSON raw resource. The
 * constructor sets the layout, looks up the views, sizes the lists, parses the data and fills the
 * province list, in that order. Each list's selection callback fills the next list, so one settled
 * province cascades through city to area. The complete button reads the three centered rows and
 * passes them to the listener. The parsed map is static and shared by every instance.
 */
package com.ixrozo.extralib.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixrozo.extralib.R;
import com.ixrozo.extralib.adapter.AddressAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressDialog extends Dialog {

    /**
     * Dismisses the dialog without calling the listener.
     */
    private View v_cancel;

    /**
     * Reports the three current selections, then dismisses.
     */
    private View v_complete;

    private FullSelectListView fslv_province;
    private FullSelectListView fslv_city;
    private FullSelectListView fslv_area;

    /**
     * Row views currently on each list's center line, set by the selection callbacks; they stay
     * null until a list first reports a selection, and the complete button reads their text.
     */
    private TextView mCurrentProvinceView;
    private TextView mCurrentCityView;
    private TextView mCurrentAreaView;

    private OnAddressSelectListener mAddressListener;
    private Context ctx;

    /**
     * Pixel sizes from dimension resources, applied with COMPLEX_UNIT_PX: the larger one to a
     * centered, selected row and the normal one while its list is dragged.
     */
    private int mSelectTextSize;
    private int mNormalTextSize;

    /**
     * Province name to city name to area names, filled once by parseAddress and reused by later
     * dialogs in the same process.
     */
    private static Map<String, Map<String, List<String>>> Address;

    /**
     * Rows visible in each list; initHeight sizes the lists to this many rows and fillData pads
     * with half of it.
     */
    private final int SHOW_COUNT = 9;

    public AddressDialog(Context context, OnAddressSelectListener addressListener) {
        super(context, R.style.AddressDialogTheme);

        ctx = context;

        mAddressListener = addressListener;

        // The content must be set before findViews, and findViews must run before init because
        // initHeight and showAddress use the list views.
        setContentView(R.layout.dialog_address);

        findViews();
        init();
        setListeners();

    }

    private void init() {
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        mSelectTextSize = ctx.getResources().getDimensionPixelOffset(R.dimen.text_size_big);
        mNormalTextSize = ctx.getResources().getDimensionPixelOffset(R.dimen.text_size_normal);

        initHeight();
        parseAddress();
        showAddress();
    }

    /**
     * Reads the whole resource into one string, dropping line breaks, and builds the nested map: a
     * top-level object of provinces, each an object of cities, each an array of area strings. A
     * province whose value is not an object gets an empty city map, and a city whose value is not
     * an array gets an empty area list. The work is skipped while the static map already exists.
     */
    private void parseAddress() {
        if (Address == null) {
            InputStream is = ctx.getResources().openRawResource(R.raw.address);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                // A read failure is only printed, so the text read so far is still parsed below.
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            JSONObject provicesObj, citiesObj;
            JSONArray areasObj;
            try {
                provicesObj = new JSONObject(sb.toString());
            } catch (JSONException e) {
                // Text that is not a JSON object ends construction with a NullPointerException
                // before the static map is assigned, so a later dialog parses again.
                throw new NullPointerException("无法解析的城市数据文件");
            }

            // Hash maps do not keep the file's order, so every list shows names in the maps'
            // iteration order.
            Address = new HashMap<String, Map<String, List<String>>>();
            Iterator<String> provinceIterator = provicesObj.keys();
            while (provinceIterator.hasNext()) {
                String province = provinceIterator.next();
                Map<String, List<String>> cityMap = new HashMap<String, List<String>>();
                Address.put(province, cityMap);

                citiesObj = provicesObj.optJSONObject(province);
                if (citiesObj != null) {
                    Iterator<String> cityIterator = citiesObj.keys();

                    while (cityIterator.hasNext()) {
                        String city = cityIterator.next();
                        List<String> areaList = new ArrayList<String>();
                        cityMap.put(city, areaList);

                        areasObj = citiesObj.optJSONArray(city);
                        if (areasObj != null) {
                            for (int i = 0; i < areasObj.length(); i++) {
                                areaList.add(areasObj.optString(i));
                            }
                        }

                    }
                }
            }
        }
    }

    private void findViews() {
        v_cancel = findViewById(R.id.v_cancel);
        v_complete = findViewById(R.id.v_complete);

        fslv_province = (FullSelectListView) findViewById(R.id.fslv_province);
        fslv_city = (FullSelectListView) findViewById(R.id.fslv_city);
        fslv_area = (FullSelectListView) findViewById(R.id.fslv_area);
    }

    /**
     * Example: with 50 px rows each list becomes 9 × 50 = 450 px tall, so exactly nine rows fit
     * and the center line at 225 px falls in the fifth row.
     */
    private void initHeight() {
        float unitHeight = ctx.getResources().getDimension(R.dimen.address_item_height);
        int height = (int) (SHOW_COUNT * unitHeight);

        fslv_province.getLayoutParams().height = height;
        fslv_city.getLayoutParams().height = height;
        fslv_area.getLayoutParams().height = height;
        // Heights changed in place on the layout params take effect only after a new layout pass.
        fslv_province.getParent().requestLayout();
    }

    private void setListeners() {
        v_cancel.setOnClickListener(mClickListener);
        v_complete.setOnClickListener(mClickListener);
    }

    /**
     * 显示地址列表数据
     */
    private void showAddress() {
        // The list is padded before the adapter is made, and setCoreParams starts at offset -
        // offset = 0, the top, which centers the first province; reporting it then fills the city
        // list.
        List<String> provinceList = new ArrayList<String>();
        Iterator<String> provinceIterator = Address.keySet().iterator();
        while (provinceIterator.hasNext()) {
            provinceList.add(provinceIterator.next());
        }

        int offset = fillData(provinceList);
        fslv_province.setAdapter(new AddressAdapter(ctx, provinceList));
        fslv_province.setCoreParams(offset, offset, mProvinceListener);
    }

    /**
     * 填充空行数据，让默认第一个数据可被选中
     */
    private int fillData(List<String> data) {
        // Example: 9 / 2 = 4, so three names become four empty rows, the three names and four
        // empty rows, 11 in all; since the list cannot scroll past either end, only real names can
        // reach the center row.
        int offset = SHOW_COUNT / 2;
        for (int i = 0; i < offset; i++) {
            data.add(0, "");
            data.add("");
        }
        return offset;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == v_cancel) {
                dismiss();
            }
            else if (v == v_complete) {
                // Each value falls back to the empty string while its list has not reported a
                // selection.
                String province = mCurrentProvinceView == null ? "" : mCurrentProvinceView.getText().toString();
                String city = mCurrentCityView == null ? "" : mCurrentCityView.getText().toString();
                String area = mCurrentAreaView == null ? "" : mCurrentAreaView.getText().toString();

                if (mAddressListener != null) {
                    mAddressListener.onSelect(province, city, area);
                }
                dismiss();
            }

        }
    };

    private FullSelectListView.OnSelectedListener mProvinceListener = new FullSelectListView.OnSelectedListener() {

        // Last reported province position; -1 makes the first report always fill the city list.
        private int mCurrentPosition = -1;

        @Override
        public void onSelected(int position, View view) {
            mCurrentProvinceView = (TextView) view.findViewById(R.id.tv_address);
            updateTextView(mCurrentProvinceView, false);
            // Snapping back onto the same row keeps the current city list, so its scroll position
            // is not reset.
            if (position != mCurrentPosition) {
                String currentProvince = mCurrentProvinceView.getText().toString();

                List<String> cityList = new ArrayList<String>();
                Map<String, List<String>> cityMap = Address.get(currentProvince);
                if (cityMap != null) {
                    Iterator<String> cityIterator = cityMap.keySet().iterator();
                    while (cityIterator.hasNext()) {
                        cityList.add(cityIterator.next());
                    }
                }

                int offset = fillData(cityList);
                fslv_city.setAdapter(new AddressAdapter(ctx, cityList));
                // A new city list restarts the chain: the city list reports its first real row,
                // which fills the area list.
                fslv_city.setCoreParams(offset, offset, mCityListener);
            }
            mCurrentPosition = position;
        }

        @Override
        public void onTouchScroll() {
            // While dragging, the row that was centered returns to the normal look; it may still
            // be null before the first report, which updateTextView allows.
            updateTextView(mCurrentProvinceView, true);
        }
    };

    private FullSelectListView.OnSelectedListener mCityListener = new FullSelectListView.OnSelectedListener() {

        private int mCurrentPosition = -1;
        // Province text at the time of the last area rebuild.
        private String mCurrentProvince;

        @Override
        public void onSelected(int position, View view) {
            mCurrentCityView = (TextView) view.findViewById(R.id.tv_address);
            updateTextView(mCurrentCityView, false);

            String currentProvince = mCurrentProvinceView.getText().toString();
            // Position alone is not enough: after a province change the new city list again
            // centers position 4, the same index as before, so the changed province name forces
            // the area list to be rebuilt.
            if (position != mCurrentPosition || !currentProvince.equals(mCurrentProvince)) {
                String currentCity = mCurrentCityView.getText().toString();
                // The cached list is copied because fillData inserts padding into the list it is
                // given, which would otherwise change the shared map.
                List<String> tempList = Address.get(currentProvince).get(currentCity);
                List<String> areaList = new ArrayList<String>();
                if (tempList != null) {
                    areaList.addAll(tempList);
                }

                int offset = fillData(areaList);
                fslv_area.setAdapter(new AddressAdapter(ctx, areaList));
                fslv_area.setCoreParams(offset, offset, mAreaListener);
            }
            mCurrentProvince = currentProvince;
            mCurrentPosition = position;
        }

        @Override
        public void onTouchScroll() {
            updateTextView(mCurrentCityView, true);
        }

    };

    private FullSelectListView.OnSelectedListener mAreaListener = new FullSelectListView.OnSelectedListener() {

        @Override
        public void onSelected(int position, View view) {
            mCurrentAreaView = (TextView) view.findViewById(R.id.tv_address);
            updateTextView(mCurrentAreaView, false);
        }

        @Override
        public void onTouchScroll() {
            updateTextView(mCurrentAreaView, true);
        }

    };

    /**
     * A true shift means the row is leaving the center during a drag, so it is unselected at
     * normal size; false marks it selected at the larger size.
     */
    private void updateTextView(TextView tv, boolean shift) {
        if (tv != null) {
            tv.setSelected(!shift);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, shift ? mNormalTextSize : mSelectTextSize);
        }
    }

    /**
     * Receives the three centered names; a name is empty when its list has reported nothing.
     */
    public interface OnAddressSelectListener {
        public void onSelect(String province, String city, String district);
    }

}
