/*
 * Lists forecast days, with each row showing the weekday, a month-day date, the weather type, a
 * low~high range and an icon picked from the type text. Tapping a row's ll_farming area builds a
 * farming tip from the current month and that day's weather, then starts a fresh TextToSpeech
 * engine whose init listener speaks the tip or shows it as a toast. The tip passes through the
 * shared message field and the engine through the tts field, so the tip is built before the engine
 * is created, and each tap shuts down the previous engine first.
 */
package com.melvoto.yantai.adapter;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoto.baselibrary.adapter.BaseListViewAdapter;
import com.melvoto.baselibrary.adapter.BaseListViewHolder;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.bean.CurrentWeatherBean;
import com.melvoto.yantai.utils.InflatUtils;

import java.util.List;
import java.util.Locale;

public class WeatherAdapter extends BaseListViewAdapter<CurrentWeatherBean.DataBean.ForecastBean> {
    /**
     * Engine created by the latest tap; the listener reads this field rather than keeping a
     * reference to its own engine.
     */
    private TextToSpeech tts;
    /**
     * Tip text written by TypesFarming and read by the listener once the engine is ready; it is
     * null until TypesFarming first assigns it.
     */
    private String message;

    /**
     * One instance is created per engine; it holds no state of its own and works only through the
     * outer tts and message fields.
     */
    public class listener implements TextToSpeech.OnInitListener {

        /**
         * 初始化TextToSpeech引擎后朗读农事提示
         * status:SUCCESS或ERROR
         * 语言包不支持时返回LANG_MISSING_DATA或LANG_NOT_SUPPORTED，此时改为Toast显示提示
         *
         * @param status 初始化结果
         */
        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                // Any available result (language, country or variant) speaks the tip; missing data
                // or no support shows it instead.
                int result = tts.setLanguage(Locale.CHINESE);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    ToastUtils.show(mContext, message);
                } else if (result >= TextToSpeech.LANG_AVAILABLE) {
                    // QUEUE_FLUSH drops anything still queued on this engine, so only the current
                    // tip is spoken.
                    tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                ToastUtils.show(mContext, "初始化失败");
            }
        }
    }

    /**
     * @param context 上下文对象，用于加载Item视图布局和创建ViewHolder
     * @param data    数据集合用于绑定到ItemView上
     */
    public WeatherAdapter(Context context, List<CurrentWeatherBean.DataBean.ForecastBean> data) {
        super(context, data);
    }


    @Override
    public View createItemView() {
        return InflatUtils.inflate(R.layout.item_weather);
    }

    @Override
    public void bindView(BaseListViewHolder holder, List<CurrentWeatherBean.DataBean.ForecastBean> data, int position) {
        TextView tv_week = (TextView) holder.getViewById(R.id.tv_week);
        tv_week.setText(data.get(position).week);

        TextView tv_date = (TextView) holder.getViewById(R.id.tv_date);
        String date = data.get(position).ymd;
        // ymd is expected as yyyy-MM-dd. Characters 5 to 9 give MM-dd, the dash becomes 月 and 日 is
        // appended, so the result is MM月dd日. A string shorter than ten characters throws.
        String date1 = date.substring(5, 10).replace("-", "月");
        tv_date.setText(date1 + "日");

        TextView tv_weathertype = (TextView) holder.getViewById(R.id.tv_weathertype);
        tv_weathertype.setText(data.get(position).type);

        TextView tv_temperature = (TextView) holder.getViewById(R.id.tv_temperature);
        // Strips the 低温 and 高温 prefixes together with their trailing space, so low 低温 3℃ and high
        // 高温 12℃ show as 3℃~12℃; a value without that exact prefix is shown unchanged.
        tv_temperature.setText(data.get(position).low.replace("低温 ", "") + "~" + data.get(position).high.replace("高温 ", ""));

        String type = data.get(position).type;
        // The first matching keyword wins, so the order matters: 小雨转晴 gets the sunny icon because
        // 晴 is tested first, and 雨夹雪 gets the rainy icon before 雪 is reached. A type with no
        // keyword falls back to the overcast icon also used for 阴.
        if (type.contains("晴")) {
            ((ImageView) holder.getViewById(R.id.iv_weather)).setImageResource(R.mipmap.weather_suny);
        } else if (type.contains("多云")) {
            ((ImageView) holder.getViewById(R.id.iv_weather)).setImageResource(R.mipmap.weather_cloudy);
        } else if (type.contains("雨")) {
            ((ImageView) holder.getViewById(R.id.iv_weather)).setImageResource(R.mipmap.weather_rainy);
        } else if (type.contains("阴")) {
            ((ImageView) holder.getViewById(R.id.iv_weather)).setImageResource(R.mipmap.weather_over);
        } else if (type.contains("雪")) {
            ((ImageView) holder.getViewById(R.id.iv_weather)).setImageResource(R.mipmap.weather_snow);
        } else if (type.contains("霾")) {
            ((ImageView) holder.getViewById(R.id.iv_weather)).setImageResource(R.mipmap.weather_smog);
        } else if (type.contains("沙")) {
            ((ImageView) holder.getViewById(R.id.iv_weather)).setImageResource(R.mipmap.weather_sandstorm);
        } else if (type.contains("风")) {
            ((ImageView) holder.getViewById(R.id.iv_weather)).setImageResource(R.mipmap.weather_windy);
        } else {
            ((ImageView) holder.getViewById(R.id.iv_weather)).setImageResource(R.mipmap.weather_over);
        }

        // The click listener is replaced on every bind and captures this position, so a reused row
        // speaks the tip for the day it currently shows.
        holder.getViewById(R.id.ll_farming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tip is computed first so that message is set before the new engine's init
                // callback reads it.
                TypesFarming(data.get(position).type);

                if (tts != null) {
                    // Releases the previous tap's engine before the field is replaced, so only one
                    // engine is held at a time.
                    tts.shutdown();
                }
                tts = new TextToSpeech(mContext, new listener());
            }
        });
    }

    /**
     * Picks the tip by comparing DateUtils.getTimes("MM") with 01 to 12. A type containing 雨 or 大风
     * selects the 不宜 wording and anything else selects the 适宜 wording, so 小雨 in month 04 gives
     * 不宜疏花、打药、灌溉, while 微风 counts as fair because only 大风 is tested. If the month matches none of
     * the twelve, message keeps its previous value.
     */
    private void TypesFarming(String type) {
        //农事语音
        if (DateUtils.getTimes("MM").equals("01")) {
            if (type.contains("雨") || type.contains("大风")) {
                message = "不宜修剪";
            } else {
                message = "适宜修剪";
            }
        } else if (DateUtils.getTimes("MM").equals("02")) {
            if (type.contains("雨") || type.contains("大风")) {
                message = "不宜修剪";
            } else {
                message = "适宜修剪";
            }
        } else if (DateUtils.getTimes("MM").equals("03")) {
            if (type.contains("雨") || type.contains("大风")) {
                message = "不宜施肥";
            } else {
                message = "适宜施肥";
            }
        } else if (DateUtils.getTimes("MM").equals("04")) {
            if (type.contains("雨") || type.contains("大风")) {
                message = "不宜疏花、打药、灌溉";
            } else {
                message = "适宜疏花、打药、灌溉";
            }
        } else if (DateUtils.getTimes("MM").equals("05")) {
            if (type.contains("雨") || type.contains("大风")) {
                message = "不宜疏果、施肥、打药";
            } else {
                message = "适宜疏果、施肥、打药";
            }
        } else if (DateUtils.getTimes("MM").equals("06")) {
            if (type.contains("雨") || type.contains("大风")) {
                message = "不宜套袋、打药";
            } else {
                message = "适宜套袋、打药";
            }
        } else if (DateUtils.getTimes("MM").equals("07")) {
            if (type.contains("雨") || type.contains("大风")) {
                message = "不宜施肥、打药、灌溉";
            } else {
                message = "适宜施肥、打药、灌溉";
            }
        } else if (DateUtils.getTimes("MM").equals("08")) {
            if (type.contains("雨") || type.contains("大风")) {
                message = "不宜施肥、打药";
            } else {
                message = "适宜施肥、打药";
            }
        } else if (DateUtils.getTimes("MM").equals("09")) {
            if (type.contains("雨") || type.contains("大风")) {
                message = "不宜施肥、打药、灌溉、卸袋、铺反光膜";
            } else {
                message = "适宜施肥、打药、灌溉、卸袋、铺反光膜";
            }
        } else if (DateUtils.getTimes("MM").equals("10")) {
            if (type.contains("雨") || type.contains("大风")) {
                message = "不宜打药、卸袋、铺反光膜、采摘";
            } else {
                message = "适宜打药、卸袋、铺反光膜、采摘";
            }
        } else if (DateUtils.getTimes("MM").equals("11")) {
            if (type.contains("雨") || type.contains("大风")) {
                message = "不宜刮翘皮和腐烂、旋地";
            } else {
                message = "适宜刮翘皮和腐烂、旋地";
            }
        } else if (DateUtils.getTimes("MM").equals("12")) {
            if (type.contains("雨") || type.contains("大风")) {
                message = "不宜浇水封地、冬剪";
            } else {
                message = "适宜浇水封地、冬剪";
            }
        }
    }
}
