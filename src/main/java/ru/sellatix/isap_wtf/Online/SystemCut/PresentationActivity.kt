/*
 * Shows a scoring screen where three radio groups give presentation marks, which are combined with
 * an accuracy value passed in the starting Intent. The scores are then sent to the server. Each
 * radio change recomputes the presentation sum and the total from the shared fields s, r, e and
 * accy. Scores are sent either from the send button or after ten key characters form a card ID and
 * the confirmation dialog's OK is pressed. zapisOCen posts the values as tenths, and only a stored
 * result moves on to VivOcenActivity.
 */
package ru.sellatix.isap_wtf.Online.SystemCut

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.example.isap_wtf.Model.ApiEndPoint
import com.example.isap_wtf.Model.ParametrsISAP

import kotlinx.android.synthetic.main.presentation.*

import org.json.JSONObject

import ru.sellatix.isap_wtf.R
import ru.sellatix.isap_wtf.VivOcenActivity

class PresentationActivity : AppCompatActivity() {

    /**
     * s, r and e hold each group's chosen mark times ten. Defaults of 20 give pr = (20+20+20)/10 =
     * 6.0, which matches pr's default.
     */
    var s = 20
    var r = 20
    var e = 20
    var pr = 6.0
    var accy = 4.0
    /**
     * tot is always accy + pr. With the defaults that is 4.0 + 6.0 = 10.0.
     */
    var tot = 10.0

    /**
     * Read once when the activity is constructed. The send handler tests this field, not
     * ParametrsISAP.
     */
    var onlineConSys = ParametrsISAP.onlineConSys

    /**
     * Integer tenths that are posted. They are recomputed from accy and pr just before each send,
     * for example 4.0 gives 40.
     */
    var accyInt = 40
    var prInt = 60

    /**
     * Holds the key name parsed from the latest key event, while idsud collects card characters
     * until there are ten.
     */
    var str: String = ""

    var idsud : String = ""


    var mIDHost: String = ParametrsISAP.idHostServer

    /**
     * Taken from ParametrsISAP at construction and posted unchanged. The sent card ID is read from
     * ParametrsISAP.sudID at send time.
     */
    var idvistuplenie = ParametrsISAP.idvistuplenie
    var numSud = ParametrsISAP.numSud
    var sudID = ParametrsISAP.sudID


    override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.presentation)
            // Falls back to 4.0 when the starting Intent carries no "accuracyDouble" extra.
            accy = getIntent().getDoubleExtra("accuracyDouble", 4.0)
            accyr.text = accy.toString()

            // Скрываем системную строку
            val decorView = getWindow().decorView
            val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
            // Remember that you should never show the action bar if the
            // status bar is hidden, so hide that too if necessary.
            // Скрываем наш ActionBar, лучше это делать в последнюю очередь
            val actionBar = getSupportActionBar()
            actionBar?.hide()
            // flg stays true only if the USB device list is empty.
            var flg = true

            // Кнопка отправки видна только если USB-устройства не подключены
            val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
            val deviceList = usbManager.deviceList
            // A single attached device is enough to hide the send button.
            for (device in deviceList.values) {
                flg = false
                send.visibility = View.GONE
            }
            if (flg) {
                send.visibility = View.VISIBLE
            }
            send.setOnClickListener {
                // A value of 0 goes to SystemOfCut without sending, 1 posts the scores, and any
                // other value does nothing.
                if (onlineConSys == 0) {
                    val cutIntent = Intent(this, SystemOfCut::class.java)
                    startActivity(cutIntent)
                    finish()
                }
                if (onlineConSys == 1) {
                    accyInt = (accy * 10).toInt()
                    prInt = (pr * 10).toInt()
                    zapisOCen()
                }

            }
            //  Менеджер радио батонов
            sila.setOnCheckedChangeListener { group, checkedId ->
                val radioButton = findViewById<RadioButton>(checkedId)
                // The button label is parsed as a decimal, so "2.5" gives 25, and a non-numeric
                // label throws. With s=25, r=20 and e=20, pr is 6.5 and the total is 4.0+6.5,
                // shown as "10.5".
                s = (radioButton.text.toString().toDouble() * 10).toInt()
                silaPres.text = radioButton.text.toString()
                pr = (s + r + e) / 10.0
                pres.text = pr.toString()
                tot = accy + pr


                // String.format uses the default locale, so the decimal separator may be a comma.
                total.text = String.format("%.1f",tot)

            }
            // Same recomputation as the sila group, but this one sets e.
            ener.setOnCheckedChangeListener { group, checkedId ->
                val radioButton = findViewById<RadioButton>(checkedId)
                e = (radioButton.text.toString().toDouble() * 10).toInt()
                enerPres.text = radioButton.text.toString()
                pr = (s + r + e) / 10.0
                pres.text = pr.toString()
                tot = accy + pr
                total.text = String.format("%.1f",tot)


            }
            // Same recomputation again, this time for r.
            rhyt.setOnCheckedChangeListener { group, checkedId ->
                val radioButton = findViewById<RadioButton>(checkedId)
                r = (radioButton.text.toString().toDouble() * 10).toInt()
                rhytmPres.text = radioButton.text.toString()
                pr = (s + r + e) / 10.0
                pres.text = pr.toString()
                tot = accy + pr
                total.text = String.format("%.1f",tot)
            }
    }
    /**
     * finish() removes this screen so Back does not return to the already sent scores.
     */
    fun addOcen() {
        val intent = Intent(this, VivOcenActivity::class.java)
        // запускаем вызываемую Activity
        startActivity(intent)
        finish()
    }

    /**
     * Takes the text between the first two commas of KeyEvent.toString(). The part "
     * keyCode=KEYCODE_5" becomes "5" once the prefix is removed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Из строки события выделяем имя клавиши и набираем номер карты судьи

        str = event.toString()
        str = str.substringAfter(',')
        str = str.substringBefore(',')

        str = str.replace(" keyCode=KEYCODE_", "")
        // Each non-ENTER key adds its name to the buffer. Multi-character names such as "A" or
        // "SHIFT_LEFT" also count toward the ten.
        if (str!="ENTER") {
            idsud += str
            if(idsud.length==10){
                ParametrsISAP.sudID = idsud
                idsud=""
                confirmation()
            }



        } else {
            // ENTER ends a card: a buffer that a stray key took past 10 is dropped there.
            idsud = ""
        }
        // The event still goes to the default handling, so keys like BACK keep their usual effect.
        return super.onKeyDown(keyCode, event)

    }
    /**
     * The builder's empty listeners are replaced after show(), because getButton returns the
     * buttons only then. This also keeps the dialog open after OK.
     */
    fun confirmation() {
        val dialogBuilder = AlertDialog.Builder(this)
            // Установливаем заголовок
            dialogBuilder.setTitle("Send ratings\nJudges card = " + ParametrsISAP.sudID)

            // Выводим сообщение
            dialogBuilder.setMessage("Accuracy = " + accy + "\nPresentation = " + pr)

            // Создаем кнопку с обработчиком
            dialogBuilder.setPositiveButton(
                "OK",
                DialogInterface.OnClickListener { dialog, which ->
                })

            // Создаем кнопку с обработчиком
            dialogBuilder.setNeutralButton(
                "Neutral",
                DialogInterface.OnClickListener { dialog, which ->
                })

            // Создаем кнопку с обработчиком
            dialogBuilder.setNegativeButton(
                "Cancel",
                DialogInterface.OnClickListener { dialog, which ->
                })

            // Показываем диалоговое окно
            val dialog = dialogBuilder.create()
            dialog.show()

            val positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positive.setOnClickListener(View.OnClickListener {
                // OK posts the scores but does not dismiss the dialog. A successful response
                // leaves the screen through addOcen.
                accyInt = (accy * 10).toInt()
                prInt = (pr * 10).toInt()
                Toast.makeText(this, "Judges card = " + ParametrsISAP.sudID, Toast.LENGTH_LONG).show()
                zapisOCen()
            })
            val negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            negative.setOnClickListener(View.OnClickListener { dialog.dismiss() })
            val neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            // Neutral only shows the stored card ID again.
            neutral.setOnClickListener(View.OnClickListener {
                Toast.makeText(this, "Judges card = " + ParametrsISAP.sudID, Toast.LENGTH_LONG).show()})

    }

    fun zapisOCen() {
        AndroidNetworking.post("http://" + mIDHost + ApiEndPoint.ADDOCENKIA)
            .addBodyParameter("vistuplenie_idvistuplenie", idvistuplenie)
            .addBodyParameter("ocenki_nomsud", numSud)
            .addBodyParameter("sudID", ParametrsISAP.sudID)
            .addBodyParameter("ocenki_t", accyInt.toString())
            .addBodyParameter("ocenki_p", prInt.toString())
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(res: JSONObject?) {



                // getInt throws if the response has no "success" key.
                val success=res?.getInt("success")
                // A success of 0 means the scores were not stored: shown as the error, and the
                // screen stays open so sending can be retried.
                if (success == 0) {
                    onError(null)
                    return
                }
                Toast.makeText(
                    applicationContext,
                    "Judge  № $numSud scores sent successfully success = $success",
                    Toast.LENGTH_SHORT
                ).show()

                // The screen moves on only after the scores are stored. On error it stays open so
                // sending can be retried.
                addOcen()
            }

            // Only a toast is shown, and the screen and entered marks stay so sending can be
            // repeated.
            override fun onError(anError: ANError?) {
                Toast.makeText(
                    applicationContext,
                    "Error judge  № $numSud scores sent successfully",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

}
