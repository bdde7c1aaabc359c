/*
 * Sends user-behaviour events to AppMetrica through a single private report function, which turns
 * a description and any number of parameters into a nested JSON string. Session state lives in the
 * companion's fields. resetSession stamps the app start time and clears the launch-delay marker
 * and the shown-banner set, so reportLaunchDelay and reportBannerShowOnce act once per session,
 * and only after it has run. Player time is measured between markPlayerStart and
 * reportPlayerActiveTime. Exit events are delayed on a main-thread handler and can be dropped by
 * cancelPendingCallbacks before they fire.
 */
package app.core

import android.os.Handler
import android.os.Looper
import com.galbero.natbase.App
import com.yandex.metrica.YandexMetrica
import org.json.JSONObject
import ru.nat.penza11.R
import java.util.concurrent.TimeUnit

/**
 * Анализ событий
 */
abstract class Analytics {

    companion object {

        /**
         * Set by resetSession; while it is null, reportLaunchDelay reports nothing.
         */
        private var appStartTime: Long? = null
        /**
         * Non-null once the launch delay has been reported for this session, which blocks further
         * reports until resetSession clears it.
         */
        private var videoStartTime: Long? = null
        /**
         * Set by markPlayerStart and cleared by reportPlayerActiveTime, so each start yields at
         * most one active-time event.
         */
        private var playerStartTime: Long? = null

        /**
         * Runs the delayed exit reports posted by scheduleExit. scheduleExit posts nothing for a
         * blank title and otherwise returns postDelayed's Boolean. cancelPendingCallbacks removes
         * every callback and message posted through this handler, including exit reports that have
         * not fired yet.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        // Список баннеров, которые показывались уже
        private val shownBanners: MutableSet<String> = HashSet()

        fun reportScaleChange() = report("_Действие", "Изменение масштабирования", "В панели настроек")

        fun reportSettingsOpen() = report("_Действие", "Панель настроек", "_open")

        fun reportVolumeChangeSettings() = report("_Действие", "Изменение громкости", "В панели настроек")

        fun reportVolumeSwipe() = report("_Действие", "Изменение громкости", "Свайпом")

        fun reportVolumeSystem() = report("_Действие", "Изменение громкости", "Системное")

        fun reportButtonTap(buttonName: String) = report("_Тап", "Тап по кнопке \"$buttonName\"")

        fun reportTapNowPlayingFull() = report("_Тап", "Тап по текущей передаче на экране \"Вся программа\"")

        fun reportTapNowPlayingMain() = report("_Тап", "Тап по текущей передаче на главной")

        fun reportTapPlayerBackgroundMain() = report("_Тап", "Тап по фону плеера на главной")

        fun reportAllNewsScreen() = report("_Экран \"Все новости\"", "Экран \"Все новости\"", "_open")

        fun reportNewsItem(title: String) = report("_Экран \"Все новости\"", "Экран одной новости", title)

        /**
         * Сбрасываем значения сессии
         */
        fun resetSession() {
            appStartTime = System.currentTimeMillis()
            videoStartTime = null
            shownBanners.clear()
        }

        /**
         * Клик по баннеру
         * @param imageUrl Ссылка на изображение
         * @param link Ссылка на сайт
         */
        fun reportBannerClick(imageUrl: String, link: String?) {
            report("_Баннер", imageUrl, if (!link.isNullOrBlank()) link else "Нет ссылки")
        }

        /**
         * Показы баннера в сессию
         */
        fun reportBannerShowOnce(imageUrl: String) {
            // The image URL is the dedup key, so the same banner is counted once until
            // resetSession clears the set.
            if (!shownBanners.contains(imageUrl)) {
                report("_Баннер", imageUrl, "Показы раз в сессию")
                shownBanners.add(imageUrl)
            }
        }

        /**
         * Общее время использования
         */
        fun reportPlayerActiveTime() {
            playerStartTime?.let {
                // Integer division truncates, so 1999 ms gives 1 second.
                val seconds = (System.currentTimeMillis() - it) / 1000
                playerStartTime = null

                report("PlayerActiveTime", "Плеер", seconds.toString())
            }
        }

        /**
         * Засекаем запуск плеера
         */
        fun markPlayerStart() {
            playerStartTime = System.currentTimeMillis()
        }

        /**
         * Отправляем событие выхода через 7 секунд
         */
        fun scheduleExit(title: String): Any =
            if (title.isBlank()) Unit
            else mainHandler.postDelayed({ reportExit(title) }, TimeUnit.SECONDS.toMillis(7))

        /**
         * Удаляет все отложенные [Runnable] и [Message][android.os.Message]
         */
        fun cancelPendingCallbacks() = mainHandler.removeCallbacksAndMessages(null)

        fun reportError() = report("_Ошибка", "Что-то пошло не так")

        fun reportShowcaseProgramTransfer() =
            report("_Витрина", "Экран \"Программа передач\"", "_open")

        fun reportShowcaseMainScreen() = report("_Витрина", "Главный экран", "_open")

        fun reportShowcaseAllNews() = report("_Витрина", "Экран \"Все новости\"", "_open")

        fun reportShowcasePlayer() = report("_Витрина", "Плеер", "_open")

        fun reportBrightnessChange() = report("_Действие", "Изменение яркости", "В панели настроек")

        fun reportBrightnessSwipe() = report("_Действие", "Изменение яркости", "Свайпом")

        fun reportPlaybackModeChange(software: Boolean) =
            report("_Действие", (if (software) "Смена режима воспроизведения SW" else "Смена режима воспроизведения HW"), "В панели настроек")

        fun reportEpgOpen() = report("_Действие", "Открытие EPG", "Из плеера")

        fun reportSubtitlesOpen() = report("_Действие", "Открытие подсказок", "В панели настроек")

        /**
         * Задержка запуска плеера
         */
        fun reportLaunchDelay() {
            // Only the first call after resetSession reports. For example, a start 12800 ms after
            // the app start gives toSeconds 12, which falls into the 10 to 30 seconds bucket. Each
            // upper bound is inclusive, so exactly 5 seconds still lands in the first bucket.
            if (appStartTime != null && videoStartTime == null) {
                videoStartTime = System.currentTimeMillis()
                val duration = videoStartTime!! - appStartTime!!
                val seconds = TimeUnit.MILLISECONDS.toSeconds(duration)

                report(
                    "_Поведение", "Задержка запуска видео после старта приложения", if (seconds <= 5) {
                        "От 0 до 5 секунд"
                    } else if (seconds <= 10) {
                        "От 5 до 10 секунд"
                    } else if (seconds <= 30) {
                        "От 10 до 30 секунд"
                    } else if (seconds <= 60) {
                        "От 30 до 60 секунд"
                    } else {
                        "От 60 секунд"
                    }
                )
            }
        }

        fun reportVideoQualityChange() =
            report("_Действие", "Смена качества видео", "В панели настроек")

        private fun reportExit(reason: String) = report("Exit", reason)

        private fun report(
            eventName: String,
            description: String,
            vararg params: String
        ) {
            // Blank event names are dropped, and nothing is sent when the App instance is missing
            // or the key resource is empty.
            if (eventName.isBlank()) return
            App.instance?.getString(R.string.yandex_appmetrica_key)?.let { apiKey ->
                if (apiKey.isNotEmpty()) {
                    YandexMetrica.reportEvent(eventName, buildParamsJson(description, *params))
                }
            }
        }

        private fun buildParamsJson(key: String, vararg params: String): String {
            return buildJsonObject(key, *params).toString()
        }

        /**
         * Nests the parameters under the key one level each: no parameters give {key:""}, and one
         * gives {key:p0}. For example, description "A" with parameters "B" and "C" builds
         * {"A":{"B":"C"}}.
         */
        private fun buildJsonObject(key: String, vararg params: String): JSONObject {
            val jsonObject = JSONObject()

            if (params.isEmpty()) {
                jsonObject.put(key, "")
            } else if (params.size == 1) {
                jsonObject.put(key, params[0])
            } else {
                // Recurses with the first parameter as the next key and the rest as its
                // parameters, so the depth grows by one per extra parameter.
                jsonObject.put(key, buildJsonObject(params[0], *params.copyOfRange(1, params.size)))
            }

            return jsonObject
        }

    }

}
