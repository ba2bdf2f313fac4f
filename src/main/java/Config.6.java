/*
 * Builds a ready-to-show Config canvas from a numbered screen id by parsing a compact text
 * description of the screen. createScreen first picks the description string for the id. It reads
 * the first '|' record as form settings: title, two soft-key labels, icon name, a ten-part style
 * string and optional x, y, width and height. Each later record becomes one widget, which is
 * placed, styled and added to the panel in order. Layout runs top to bottom: a negative y on a
 * record is measured from the bottom of the widget built just before it, and a negative form
 * height or position is resolved only after every widget exists. Static fields supply the default
 * colours and font indices, plus values such as demoFlag, buyFlag and the two prices that
 * createScreen reads for particular screens.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Each instance is one screen. createScreen fills its formName, screenId, background, title and
 * widgets, then may move its origin and resize its view.
 */
public final class Config extends Canvas {

    /**
     * Per-mille scale for positive widths of both the form and its widgets, computed as width *
     * maxItems / 1000. The default 1000 leaves widths unchanged, while 1250 turns a 120-pixel
     * width into 150. Integer division truncates, and zero or negative widths bypass the scale
     * entirely.
     */
    public static int maxItems = 1000;

    /**
     * Builds a screen from its text description: the first '|' record holds the title,
     * soft-key labels, icon, colours and geometry, each further record describes one widget.
     */
    public static Config createScreen(int n) {
        // Starts empty; ids with no case below, such as 59 or any negative id, leave through the
        // default branch and return null.
        String s = "";
        // Each description is one string: a header record, then zero or more widget records, all
        // joined by '|'. Fields inside a record are split on ',' and sub-fields on '+'. A header
        // has five fields (title, left label, right label, icon, style) or nine (the same plus x,
        // y, width, height).
        switch (n) {
            case 0:
                // Five-field header whose style field is empty, so every colour and font index
                // falls back to the static defaults. The single text record is placed at an
                // absolute y of 30.
                s = "Подсоединение к серверу,,Отмена,,|label,namelabel1,Подождите... соединяюсь :) ,0,30,0,0";
                break;
            case 1:
                // Nine-field popup header with an empty title, so no title label is made, and a
                // ten-part style string. Its geometry is x 0, y -1 (anchored to the bottom), width
                // 145 and height -3 (fit to content plus 3). Each row is a focusable text record
                // with an icon name and y -2, which puts it one pixel below the row above.
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,0,-1,145,-3|label,label_quotations,Котировки+true+iq,0,3,0,0|label,label_graphs,Графики+true+ig,0,-2,0,0|label,label_deal,Сделка+true+id,0,-2,0,0|label,label_news,Новости+true+in,0,-2,0,0|label,label_opens,Открытые позиции+true+io,0,-2,0,0|label,label_closes,Закрытые позиции+true+ic,0,-2,0,0|label,label_orders,Отложенные ордера+true+ior,0,-2,0,0|label,label_history,История ордеров+true+ih,0,-2,0,0|label,label_common_position,Совокупная позиция+true+icp,0,-2,0,0|label,label_account,Состояние счёта+true+ia,0,-2,0,0|label,label_settings,Настройки+true+is,0,-2,0,0|label,label_exit,Выход+true+ie,0,-2,0,0";
                break;
            case 2:
                // Seven-field table record. The first '+' part (0) is passed as the table's third
                // constructor argument, and the four parts after it become column headers. x and y
                // are 1; width and height are 0, so updateHeight sizes the table.
                s = "Котировки,Меню,Действие,iq,|table,table_cotirov,0+Инстр-т+Время+Bid+Ask,1,1,0,0";
                break;
            case 3:
                // Graph record: "headline" and the two short values 0 and 0 go to the GraphView
                // constructor, together with x 1, width 0 and height 0.
                s = "Графики,Меню,Индикатор,ig,|candlegraph,graph1,headline+0+0,1,1,0,0";
                break;
            case 4:
                // Checkboxes whose third part is time_update are each passed to lookupGroup with
                // that name. The instrument-filter checkboxes have an empty third part, so they
                // skip that call.
                s = "Настройки котировок,OK,Отмена,is,|label,label_tupdate,Период обновления: +false,0,3,0,0|checkbox,chk_tu_4,4 сек.+true+time_update,0,-1,0,0|checkbox,chk_tu_7,7 сек.+true+time_update,0,-1,0,0|checkbox,chk_tu_30,30 сек.+true+time_update,0,-1,0,0|checkbox,chk_tu_60,60 сек.+true+time_update,0,-1,0,0|checkbox,chk_tu_300,300 сек.+true+time_update,0,-1,0,0|label,label_filter,Фильтр инструментов: +false,0,-7,0,0|checkbox,c1,usd/chf+true+,0,-2,0,0|checkbox,c2,eur/usd+true+,0,-1,0,0|checkbox,c3,usd/jpy+true+,0,-1,0,0|checkbox,c4,gbp/usd+true+,0,-1,0,0|checkbox,c5,gbp/chf+true+,0,-1,0,0|checkbox,c6,gbp/jpy+true+,0,-1,0,0|checkbox,c7,eur/jpy+true+,0,-1,0,0|checkbox,c8,eur/chf+true+,0,-1,0,0|checkbox,c9,eur/gbp+true+,0,-1,0,0|checkbox,ca,indu+true+,0,-1,0,0|checkbox,cb,nasdc+true+,0,-1,0,0|checkbox,cc,sp5000+true+,0,-1,0,0|checkbox,cd,aud/usd+true+,0,-1,0,0|checkbox,ce,usd/cad+true+,0,-1,0,0";
                break;
            case 5:
                // Each list record's '+' parts become SelectMenu entries in the order written, and
                // the first entry is selected once the menu has been added.
                s = "Настройки графиков,OK,Отмена,is,|label,label_type_graph,Тип графика: +false,0,-4,0,0|checkbox,chk_tg_line,Линия+true+type_graph,0,-1,0,0|checkbox,chk_tg_bar,Бары+true+type_graph,0,-1,0,0|checkbox,chk_tg_candle,Японские свечи+true+type_graph,0,-1,0,0|label,label_scale,Масштаб: +false,0,-4,0,0|checkbox,chk_scale_tick,Тик+true+scale,0,-1,0,0|checkbox,chk_scale_1min,1 минута+true+scale,0,-1,0,0|checkbox,chk_scale_5min,5 минут+true+scale,0,-1,0,0|checkbox,chk_scale_15min,15 минут+true+scale,0,-1,0,0|checkbox,chk_scale_30min,30 минут+true+scale,0,-1,0,0|checkbox,chk_scale_1hour,1 час+true+scale,0,-1,0,0|checkbox,chk_scale_4hour,4 часа+true+scale,0,-1,0,0|checkbox,chk_scale_1day,1 день+true+scale,0,-1,0,0|label,label_tupdate,Период обновления: +false,0,-4,0,0|list,list_tupdategraph,4 секунды+7 секунд+30 секунд+60 секунд+300 секунд,0,-2,0,0|label,label_instrument,Валютная пара: +false,0,-4,0,0|list,list_instrument,usd/chf+eur/usd+usd/jpy+gbp/usd+gbp/chf+gbp/jpy+eur/jpy+eur/chf+eur/gbp+indu+nasdc+sp5000+aud/usd+usd/cad,0,-1,0,0";
                break;
            case 6:
                // Every record here uses x 5 and, where given, width 166. '+PASSWORD' means empty
                // initial text with input type PASSWORD. A text record whose fourth flag is 2 is
                // switched to link mode; flag 1 switches to list mode.
                s = "Подключение к серверу,Регистр.,Соединение,icon_login,|label,label_login,Имя пользователя: +false,5,5,166,0|edit,edit_login,,5,-1,166,0|label,label_password,Пароль: +false,5,-5,166,0|edit,edit_password,+PASSWORD,5,-1,166,0|label,label_www,  Поддержка приложения:+false,5,-5,166,0|label,label_url22,http://wap.demobroker.example+true++2,0,-1,0,0|label,lala1, Значок соединения (см. два монитора внизу экрана) должен быть активным. Если мониторы зачеркнуты - соединения нет.+false++1,0,-5,0,0|label,lala2,  Введите пару логин пароль или выберите 'Регистрация' - 'Новый счет'.+false++1,0,-5,0,0";
                break;
            case 7:
                // Same popup layout as screen 1 but only 150 wide, with three focusable rows.
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,0,-1,150,-3|label,label_demo_account,Новый учебный счёт+true+ida,0,3,0,0|label,label_real_account,Новый реальный счёт+true+ira,0,-2,0,0|label,label_exit,Выход+true+ie,0,-2,0,0";
                break;
            case 8:
                // Both x and y are -1, so after layout this popup is pushed flush against the
                // right and bottom edges. For example, originX = 176 - areaWidth - 1 + 1.
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,99,-3|label,label_deal,Сделка+true+id,0,3,0,0|label,label_graph,График+true+ig,0,-2,0,0";
                break;
            case 9:
                // Popup listing indicator choices. Its first row carries an icon name; the other
                // rows have an empty icon part.
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,139,-3|label,label_params,Параметры+true+is,0,3,0,0|label,label_not,Нет индикатора+true+,0,-2,0,0|label,label_ADX,ADX+true+,0,-2,0,0|label,label_bollinger,Bollinger Bands+true+,0,-2,0,0|label,label_CCI,CCI+true+,0,-2,0,0|label,label_fractal,Фрактал+true+,0,-2,0,0|label,label_moving_average,Moving Average+true+,0,-2,0,0|label,label_exp_moving_average,Exp. Moving Average+true+,0,-2,0,0|label,label_MACD,MACD+true+,0,-2,0,0|label,label_parabolic_SAR,Parabolic SAR+true+,0,-2,0,0|label,label_RSI,RSI+true+,0,-2,0,0|label,label_ROC,ROC+true+,0,-2,0,0|label,label_Stochastic,Stochastic+true+,0,-2,0,0|label,label_Momentum,Momentum+true+,0,-2,0,0";
                break;
            case 10:
                // The labels are plain, non-focusable text records. Each edit field sits directly
                // under its label through y -1, and each label starts six pixels below the
                // previous field through y -7.
                s = "Новый учебный счёт,Передать,Отмена,ida,|label,label_demo_login,*Логин:+false,0,-7,0,0|edit,edit_demo_login,,0,-1,0,0|label,label_demo_pass,*Пароль:+false,0,-7,0,0|edit,edit_demo_pass,+PASSWORD,0,-1,0,0|label,label_demo_mail,*E-Mail:+false,0,-7,0,0|edit,edit_demo_mail,,0,-1,0,0|label,label_demo_firstname,*Имя:+false,0,-7,0,0|edit,edit_demo_firstname,,0,-1,0,0|label,label_demo_lastname,*Фамилия:+false,0,-7,0,0|edit,edit_demo_lastname,,0,-1,0,0|label,label_demo_country,Страна:+false,0,-7,0,0|edit,edit_demo_country,,0,-1,0,0|checkbox,chk_demo_comp,Принять участие в соревновании+false+,0,-1,0,0";
                break;
            case 11:
                // Once this screen is built, edit_real_wm is made unfocusable by the n == 11 check
                // below. Edit records such as '12.12.1976+DATE' give the initial text first and
                // the input type second. label_real_desc carries an explicit height of 30, which
                // setHeight applies without scaling.
                s = "Новый реальный счёт,Передать,Отмена,ira,|label,label_real_account,Регистрация реального счета:+false,0,-5,0,0|label,label_real_pi,---- Информация о пароле ----+false,0,-7,0,0|label,label_real_login,*Логин:+false,0,-7,0,0|edit,edit_real_login,,0,-1,0,0|label,label_real_pass,*Пароль для online-системы:+false,0,-7,0,0|edit,edit_real_pass,+PASSWORD,0,-1,0,0|label,label_real_repass,*Пароль для online-системы:+false,0,-7,0,0|edit,edit_real_repass,+PASSWORD,0,-1,0,0|label,label_real_telpass,*Пароль для тел.переговоров:+false,0,-7,0,0|edit,edit_real_telpass,+PASSWORD,0,-1,0,0|label,label_real_retelpass,*Пароль для тел.переговоров:+false,0,-7,0,0|edit,edit_real_retelpass,+PASSWORD,0,-1,0,0|label,label_real_pei,---- Личная информация ----+false,0,-7,0,0|label,label_real_lastname,*Фамилия:+false,0,-7,0,0|edit,edit_real_lastname,,0,-1,0,0|label,label_real_firstname,*Имя:+false,0,-7,0,0|edit,edit_real_firstname,,0,-1,0,0|label,label_real_surname,*Отчество:+false,0,-7,0,0|edit,edit_real_surname,,0,-1,0,0|label,label_real_birth,*Дата рождения (ГГГГ-ММ-ДД):+false,0,-7,0,0|edit,edit_real_birth,12.12.1976+DATE,0,-1,0,0|label,label_real_isrf,Гражданин РФ:+false,0,-7,0,0|checkbox,chk_real_isrf,Да+true+,0,-1,0,0|label,label_real_passser,*Паспорт серия:+false,0,-7,0,0|edit,edit_real_passser,,0,-1,0,0|label,label_real_passnum,*Номер:+false,0,-7,0,0|edit,edit_real_passnum,,0,-1,0,0|label,label_real_passprov,*Кем выдан:+false,0,-7,0,0|edit,edit_real_passprov,,0,-1,0,0|label,label_real_passdate,*Когда (ГГГГ-ММ-ДД):+false,0,-7,0,0|edit,edit_real_passdate,11.11.1996+DATE,0,-1,0,0|label,label_real_ci,---- Контактная информация ----+false,0,-7,0,0|label,label_real_country,Страна:+false,0,-7,0,0|edit,edit_real_country,,0,-1,0,0|label,label_real_region,Область:+false,0,-7,0,0|edit,edit_real_region,,0,-1,0,0|label,label_real_index,Индекс:+false,0,-7,0,0|edit,edit_real_index,+NUMERIC,0,-1,0,0|label,label_real_city,Город:+false,0,-7,0,0|edit,edit_real_city,,0,-1,0,0|label,label_real_address,Адрес:+false,0,-7,0,0|edit,edit_real_address,,0,-1,0,0|label,label_real_tel,Телефон:+false,0,-7,0,0|edit,edit_real_tel,,0,-1,0,0|label,label_real_mail,*E-Mail:+false,0,-7,0,0|edit,edit_real_mail,,0,-1,0,0|label,label_real_bd,---- Способ расчетов ----+false,0,-7,0,0|label,label_real_desc,Я собираюсь производить расчеты с Demo Broker:+false++1,0,-7,0,30|checkbox,chk_real_sberbank,Через лицевой счет в Сбербанке+true+paytype,0,-1,0,0|checkbox,chk_real_paydesk,Через кассу+false+paytype,0,-1,0,0|checkbox,chk_real_wm,WebMoney или Яндекс.Деньги+false+paytype,0,-1,0,0|edit,edit_real_wm,,0,-1,0,0|label,label_real_bank,Банк получателя:+false,0,-7,0,0|edit,edit_real_bank,,0,-1,0,0|label,label_real_bik,БИК:+false,0,-7,0,0|edit,edit_real_bik,,0,-1,0,0|label,label_real_inn,ИНН банка:+false,0,-7,0,0|edit,edit_real_inn,,0,-1,0,0|label,label_real_schet,Расч. счет:+false,0,-7,0,0|edit,edit_real_schet,,0,-1,0,0|label,label_real_rec,Получатель:+false,0,-7,0,0|edit,edit_real_rec,,0,-1,0,0|label,label_real_kor,Кор. счет:+false,0,-7,0,0|edit,edit_real_kor,,0,-1,0,0|label,label_real_agree,Я подтверждаю введенную информацию и согласен с договором оферты по адресу+false++1,0,-7,0,0|label,label_real_wap,http://wap.tradedesk.example/dog+true,0,-7,0,0|checkbox,chk_real_agree,Да+false+,0,-1,0,0";
                break;
            case 12:
                // Absolute y values (35, 55, 67) and x offsets of 0 and 90 put pairs of widgets
                // side by side instead of stacking them. In '0+DECIMAL+false' the third part,
                // 'false', is what parseIntOr receives for the maximum size.
                s = "Рыночный ордер,Сделка,Параметры,id,|label,label_deal1_label,Валютная пара:+false+deal1,0,-1,0,0|list,list_instrument,usd/chf+eur/usd+usd/jpy+gbp/usd+gbp/chf+gbp/jpy+eur/jpy+eur/chf+eur/gbp+indu+nasdc+sp5000+aud/usd+usd/cad,0,-1,0,0|label,label_deal1_vol,Объем:+false,0,35,0,0|list,edit_deal1_vol,,40,31,80,0|label,label_deal1_pokup,Цена покупки:+false,0,55,0,0|edit,edit_deal1_pokup,0+DECIMAL+false,0,67,70,0|label,label_deal1_prod,Цена продажи:+false,90,55,0,0|edit,edit_deal1_prod,0+DECIMAL+false,90,67,70,0|label,label_asking,+false,0,-7,0,0";
                break;
            case 13:
                // '+NUMERIC+2+0+20' yields empty initial text, input type NUMERIC, maximum size 2,
                // minimum value 0 and maximum value 20.
                s = "Параметры ADX,Ok,Отмена,is,|label,label_length_adx,Длина экспон-й скользящей: +false,0,-7,0,0|edit,edit_length_adx,+NUMERIC+2+0+20,0,-1,0,0";
                break;
            case 14:
                s = "Параметры Boilinger,Ok,Отмена,is,|label,label_type_price,Тип цены: +false,0,-7,0,0|checkbox,chk_type_price_open,Открытие+true+type_price,0,-1,0,0|checkbox,chk_type_price_close,Закрытие+true+type_price,0,-1,0,0|checkbox,chk_type_price_min,Минимум+true+type_price,0,-1,0,0|checkbox,chk_type_price_max,Максимум+true+type_price,0,-1,0,0|label,label_num_bar,Количество баров: +false,0,-4,0,0|edit,edit_num_bar,+NUMERIC,0,-1,0,0|label,label_otstup,Отступ вверх и вниз: +false,0,-3,0,0|edit,edit_otstup,+NUMERIC,0,-1,0,0";
                break;
            case 15:
                s = "Параметры CCI,Ok,Отмена,is,|label,label_length_cci,Длина скользящей: +false,0,-7,0,0|edit,lc,+NUMERIC,0,-1,0,0|label,label_lower_bound_cci,Нижняя граница:+false,0,-4,0,0|edit,lbc,+NUMERIC,0,-1,0,0|label,label_upper_bound_cci,Верхняя граница:+false,0,-4,0,0|edit,ubc,+NUMERIC,0,-1,0,0";
                break;
            case 16:
                s = "Параметры MAV,Ok,Отмена,is,|label,label_length_ma,Длина скользящей:+false,0,-7,0,0|edit,edit_length_ma,+NUMERIC,0,-1,0,0";
                break;
            case 17:
                s = "Параметры EMA,Ok,Отмена,is,|label,label_length_ema,Длина скользящей: +false,0,-7,0,0|edit,edit_length_ema,+NUMERIC,0,-1,0,0";
                break;
            case 18:
                s = "Параметры MACD,Ok,Отмена,is,|label,label_length1_macd,Длина скользящей № 1: +false,0,-7,0,0|edit,edit_length1_macd,+NUMERIC,0,-1,0,0|label,label_length2_macd,Длина скользящей № 2: +false,0,-4,0,0|edit,edit_length2_macd,+NUMERIC,0,-1,0,0|label,label_length3_macd,Длина скользящей № 3: +false,0,-4,0,0|edit,edit_length3_macd,+NUMERIC,0,-1,0,0";
                break;
            case 19:
                s = "Параметры Parabolic SAR,Ok,Отмена,is,|label,label_af_sar,AF: +false,0,-7,0,0|edit,edit_af_sar,+DECIMAL,0,-1,0,0";
                break;
            case 20:
                s = "Параметры RSI,Ok,Отмена,is,|label,label_length_rasch_rsi,Длина расчёта: +false,0,-7,0,0|edit,edit_length_rasch_rsi,+NUMERIC,0,-1,0,0|label,label_lower_straight_rsi,Нижняя прямая:+false,0,-4,0,0|edit,edit_lower_straight_rsi,+NUMERIC,0,-1,0,0|label,label_upper_straight_rsi,Верхняя прямая:+false,0,-4,0,0|edit,edit_upper_straight_rsi,+NUMERIC,0,-1,0,0";
                break;
            case 21:
                s = "Параметры ROC,Ok,Отмена,is,|label,label_length_rasch_roc,Длина расчёта: +false,0,-7,0,0|edit,edit_length_rasch_roc,+NUMERIC,0,-1,0,0";
                break;
            case 22:
                s = "Параметры Stochastic,Ok,Отмена,is,|label,label_n_stoh,Медленная линия:+false,0,-7,0,0|edit,edit_n_stoh,+NUMERIC+3+1+300,0,-1,0,0|label,label_s_stoh,Быстрая линия:+false,0,-4,0,0|edit,edit_s_stoh,+NUMERIC+3+1+200,0,-1,0,0|label,label_v_stoh,Нижняя граница:+false,0,-4,0,0|edit,edit_v_stoh,+NUMERIC,0,-1,0,0|label,label_w_stoh,Вернхяя граница:+false,0,-4,0,0|edit,edit_w_stoh,+NUMERIC,0,-1,0,0";
                break;
            case 23:
                s = "Параметры Momentum,Ok,Отмена,is,|label,label_n_mom,n:+false,0,-7,0,0|edit,edit_n_mom,+NUMERIC,0,-1,0,0";
                break;
            case 24:
                // Eight-field table record. The fourth field, 24+24+25+27, holds column widths.
                // This shifts x, y, width and height one slot right (k = 4), and the widths are
                // applied with setColumnWidths after the table is added.
                s = "Открытые позиции,Меню,Действия,io,|table,table_opens_position,0+Валюта+Сторона+Объём+Цена откр.,24+24+25+27,1,1,0,0";
                break;
            case 25:
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,154,-3|label,label_view_cur_position,Полн. просмотр позиции+true+,0,3,0,0|label,label_stop_limit,Стоп/Лимит+true+,0,-2,0,0|label,label_close_position,Закрыть позицию+true+,0,-2,0,0|label,label_view_full_position,Полный просмотр всех+true+,0,-2,0,0";
                break;
            case 26:
                s = "Просмотр позиции,Ok,Действия,io,|table,table_one_position,16+Параметр+Значение,1,1,0,0";
                break;
            case 27:
                s = "Установка стопа/лимита,Ок,Отмена,id,|label,label_deal,Лимит: +false,0,-7,0,0|edit,edit_dealstoplimit_limit,0+DECIMAL,0,-1,0,0|label,label_deal,Стоп: +false,0,-7,0,0|edit,edit_dealstoplimit_stop,0+DECIMAL,0,-1,0,0|checkbox,chk_dealstoplimit_trailing,Трейлинг+false+,0,-1,0,0|checkbox,chk_dealstoplimit_active,Активный+true+,0,-1,0,0|label,label_deal,Активировать при цене: +false,0,-7,0,0|edit,edit_dealstoplimit_act,0+DECIMAL,0,-7,0,0";
                break;
            case 28:
                s = "Успех,,Назад,,|label,label_login,Регистрация прошла успешно. Присвоен номер счета +false,0,-7,0,0";
                break;
            case 29:
                s = "Ошибка,,Назад,,|label,label_login,Регистрация не завершена. Возможно введены данные в неверном формате. Возможно такой логин уже существует. Пишите на dealer@tradedesk.example при частом возникновении такой ошибки.+false,0,-7,0,0";
                break;
            case 30:
                // Width 884 goes through the maxItems scale like any positive width, so this table
                // is far wider than the 176-pixel screen used for right alignment.
                s = "Просмотр всех позиций,Ok,Действия,io,|table,table_all_position,0+№ ордера+Валюта+Сторона+Объём+Цена откр.+Текущ. цена+Комиссия+Интерес+Приб./уб. пункты+Приб./уб. деньги+Дата откр.+Время откр.+Стоп+Лимит+№ группы+Причина,6+5+5+8+7+8+6+5+9+9+7+7+6+6+6+6,1,1,884,0";
                break;
            case 31:
                s = "Закрытые позиции,Меню,Действия,ic,|label,label_filter,Фильтр: +false,0,2,0,0|table,table_closes_position,0+Валюта+Сторона+Объём+Приб./уб.,24+25+25+26,1,-2,0,0";
                break;
            case 32:
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,154,-3|label,label_filter,Фильтр по дате+true+,0,3,0,0|label,label_view_cur_closes_position,Полн. просмотр позиции+true+,0,-2,0,0|label,label_view_full_closes_position,Полный просмотр всех+true+,0,-2,0,0";
                break;
            case 33:
                s = "Просмотр позиции,Ok,,ic,|table,table_one_closes_position,16+Параметр+Значение,1,1,0,0";
                break;
            case 34:
                s = "Просмотр всех позиций,Ok,,ic,|label,label_filter,Фильтр: +false,0,2,0,0|table,table_all_closes_position,0+№ позиции+Валюта+Сторона+Объём+Цена откр.+Цена закр.+Комиссия+Интерес+Приб./уб.+Время откр.+Дата откр.+Время закр.+Дата закр.+Причина,6+5+5+7+6+6+6+5+6+7+7+7+7+5,1,-2,884,0";
                break;
            case 35:
                s = "Настройки фильтра,Ok,Отмена,,|label,label_begin_date,Начальная дата: +false,0,-7,0,0|edit,bd,+DATE+10,0,-1,0,0|label,label_end_date,Конечная дата: +false,0,-4,0,0|edit,ed,+DATE+10,0,-1,0,0|checkbox,ct,По сегодня включительно+true+,0,-4,0,0";
                break;
            case 36:
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,0,-1,150,-3|label,label_buy,Купить+true+,0,3,0,0|label,label_sell,Продать+true+,0,-2,0,0|label,label_sell,Выход+true+,0,-2,0,0";
                break;
            case 37:
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,139,-3|label,label_buy,Запрос котировок+true+,0,3,0,0|label,label_sell,Отложенный ордер+true+,0,-2,0,0|label,label_sell,Параметры ордера+true+,0,-2,0,0|label,label_sell,Стоп/лимит+true+,0,-2,0,0";
                break;
            case 38:
                s = "Параметры ордера,Ок,Отмена,id,|checkbox,chk_pryn_onlyopen,Только открытие+false+,0,-1,0,0|checkbox,chk_pryn_trailing,Трейлинг+false+,0,-1,0,0|checkbox,chk_pryn_active,Активный+false+,0,-1,0,0|label,label_act,Активировать при цене:+false+,0,-3,0,0|edit,edit_pryn_act,0+DECIMAL,0,-1,0,0|checkbox,chk_pryn_srok,Срок действия (ДД-ММ-ГГГГ)+false+,0,-1,0,0|edit,edit_pryn_actdate,11.11.2009,0,-1,0,0|edit,edit_pryn_acttime,11:00,0,-1,0,0|label,label_grp,Группа+false+,0,-3,0,0|edit,edit_pryn_grp,0+NUMERIC,0,-1,0,0";
                break;
            case 39:
                s = "Отложенный ордер,Сделка,Параметры,id,|label,label_deal1_label,Валютная пара+false+deal1,0,-1,0,0|list,list_instrument,usd/chf+eur/usd+usd/jpy+gbp/usd+gbp/chf+gbp/jpy+eur/jpy+eur/chf+eur/gbp+indu+nasdc+sp5000+aud/usd+usd/cad,0,-1,0,0|label,label_deal1_value,Объем:+false,0,35,0,0|list,edit_delayed_vol,,40,31,80,0|label,label_deal1_pokup,Цена:+false,0,55,0,0|edit,edit_delayed_pokup,0+DECIMAL+false,0,67,70,0|label,label_asking,+false,0,-7,0,0";
                break;
            case 40:
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,139,-3|label,label_buy,Запрос котировок+true+,0,3,0,0|label,label_sell,Рыночный ордер+true+,0,-2,0,0|label,label_sell,Параметры ордера+true+,0,-2,0,0|label,label_sell,Стоп/лимит+true+,0,-2,0,0";
                break;
            case 41:
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,0,-1,150,-3|label,label_buy,Купить+true+,0,3,0,0|label,label_sell,Продать+true+,0,-2,0,0|label,label_sell,Выход+true+,0,-2,0,0";
                break;
            case 42:
                s = "Параметры ордера,Ок,Отмена,id,|checkbox,chk_pryn_onlyopen,Только открытие+false+,0,-1,0,0|checkbox,chk_pryn_trailing,Трейлинг+false+,0,-1,0,0|checkbox,chk_pryn_active,Активный+false+,0,-1,0,0|label,label_act,Активировать при цене:+false+,0,-3,0,0|edit,edit_pryn_act,0+DECIMAL,0,-1,0,0|checkbox,chk_pryn_srok,Срок действия (ДД-ММ-ГГГГ)+false+,0,-1,0,0|edit,edit_pryn_actdate,11.11.2009,0,-1,0,0|edit,edit_pryn_acttime,11:00,0,-1,0,0|label,label_grp,Группа+false+,0,-3,0,0|edit,edit_pryn_grp,+NUMERIC,0,-1,0,0";
                break;
            case 43:
                s = "Котировки,Купить,Продать,id,|label,label_q1,Дилер предложил вам следующие цены+false+,0,-3,0,0|label,label_q2,Покупка:+false+,0,30,0,0|edit,edit_q_buy,+NUMERIC+false,0,42,70,0|label,label_q3,Продажа:+false+,90,30,0,0|edit,edit_q_sell,+NUMERIC+false,90,42,70,0|label,label_q_time,пожалуйста подождите+false,0,-3,0,0";
                break;
            case 44:
                s = "Отложенные ордера,Меню,Действия,ior,|table,table_opening_orders,0+Валюта+Сторона+Объём+Цена,1,1,0,0";
                break;
            case 45:
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,164,-3|label,label_view_cur_order,Полн. просмотр ордера+true+,0,3,0,0|label,label_change_order,Изм-ть параметры ордера+true+,0,-2,0,0|label,label_del_order,Удалить ордер+true+,0,-2,0,0|label,label_view_full_order,Полный просмотр всех+true+,0,-2,0,0";
                break;
            case 46:
                s = "Просмотр ордера,Ok,,ior,|table,table_one_opening_order,16+Параметр+Значение,1,1,0,0";
                break;
            case 47:
                s = "Просмотр всех ордеров,Ok,,ior,|table,table_all_opening_order,0+№ ордера+Валюта+Сторона+Объём+Цена откр.+Дата откр.+Время откр.+Стоп+Лимит+Годен до(дата)+Годен до(вр.)+Статус+Цена актив-и+№ группы,6+6+5+7+6+7+7+5+5+8+8+6+7+5,1,1,884,0";
                break;
            case 48:
                // The 23 headers after the leading 0 give a 23-column table. Its width field of
                // 1768 is scaled by maxItems before setWidth.
                s = "История ордеров,Меню,Фильтр,ih,|label,label_filter_history,Фильтр: +false,0,2,0,0|table,table_all_history,0+№ ордера+Валюта+Сторона+Объём+Цена+Цена рыночн.+Цена трейд.+Стоп+Лимит+Тип+Статус+Причина+№ сделки+Дата запроса+Время запроса+Дата исп-я+Время исп-я+Кот. Bid+Кот. Ask+№ группы+Годен до(дата)+Годен до (время)+Трейлинг,3+3+3+4+3+4+4+3+3+3+3+3+3+4+4+4+4+3+3+3+5+5+3,1,-2,1768,0";
                break;
            case 49:
                s = "Выставление ордера,Меню,Назад,id,|label,label_done,+false+deal1,0,-1,0,0";
                break;
            case 50:
                s = "Котировки,,Назад,id,|label,label_q2,Дилер предложил вам следующие цены+false+,0,-3,0,0|label,label_q2,Покупка:+false+,0,30,0,0|edit,edit_q2_buy,+NUMERIC+false,0,42,70,0|label,label_q2,Продажа:+false+,90,30,0,0|edit,edit_q2_sell,+NUMERIC+false,90,42,70,0|label,label_q2_time,Время вышло+false,0,-3,0,0";
                break;
            case 51:
                // This is screen 51, whose edit_price field is filled from buyPrice or sellPrice
                // after the widgets are built.
                s = "Изменение цены,Принять,Отмена,id,|label,label_q2,Цена изменилась. Новая цена:+false+,0,-3,0,0|edit,edit_price,+NUMERIC,0,-1,0,0|label,label_q2_time,Вы принимаете эту цену?+false,0,-3,0,0|label,label_time,+false,0,-3,0,0";
                break;
            case 52:
                s = "Совокупная позиция,Меню,Фильтр,icp,|label,label_filter_common_position,Фильтр: +false,0,2,0,0|table,table_all_common_position,0+Валюта+Сторона+Объём+Средн. цена+Тек. цена+Приб./уб. (откр.)+Приб./уб. (закр.)+Стоп+Макс. убыток+Лимит+Макс. прибыль+Тек. приб./уб.,6+6+7+7+7+9+9+5+8+6+8+8,1,-2,884,0";
                break;
            case 53:
                s = "Состояние счёта,Меню,Действия,ia,|label,label_filter_account,Фильтр: +false,0,2,0,0|table,table_account_state,12+Показатель+Значение,63+37,1,-2,0,0";
                break;
            case 54:
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,143,-3|label,label_account_filter,Фильтр по дате+true+,0,3,0,0|label,label_account_enrolment,Заявка на зачисление+true+,0,-2,0,0|label,label_account_discarding,Заявка на списание+true+,0,-2,0,0|label,label_account_help,Вопросы по расчетам+true+,0,-2,0,0";
                break;
            case 55:
                // Header only, with no widget records, so visibleShift stays 0. Height 190 is
                // positive and kept; x 10 and y 15 are used as given; width -10 is passed to the
                // constructor unscaled.
                s = "Выбор элемента списка,Ok,Отмена,,0B6DFFF+fc+W+fs+W+02474BC++++,10,15,-10,190";
                break;
            case 56:
                s = "Заявка на зачисление,Ok,Отмена,,|label,label_enrolment_sum,Я хочу зачислить на счет+false,0,2,0,0|edit,edit_enrolment_sum,+NUMERIC+10,0,-1,0,0|label,label_enrolment_rub,рублей.+false,0,-1,0,0";
                break;
            case 57:
                s = "Заявка на списание,Ok,Отмена,,|label,label_discarding_sum,Я хочу списать со счёта+false,0,2,0,0|edit,edit_discarding_sum,+NUMERIC+10,0,-1,0,0|label,label_discarding_rub,рублей.+false,0,-1,0,0";
                break;
            case 58:
                s = "Пожалуйста ждите,,Назад,id,|label,label_q2,Ждите ответа сервера+false+,0,-3,0,0";
                break;
            case 60:
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,154,-3|label,label_view_cur_position,Полн. просмотр позиции+true+,0,3,0,0|label,label_stop_limit,Стоп/Лимит+true+,0,-2,0,0|label,label_close_position,Закрыть позицию+true+,0,-2,0,0|label,label_view_full_position,Краткий просмотр всех+true+,0,-2,0,0";
                break;
            case 61:
                s = ",Ok,Отмена,,0F59A2+++++08AAFDB+0F59A2++W+B,-1,-1,154,-3|label,label_view_cur_position,Краткий просмотр всех+true+,0,3,0,0|label,label_stop_limit,Стоп/Лимит+true+,0,-2,0,0|label,label_close_position,Закрыть позицию+true+,0,-2,0,0|label,label_view_full_position,Полный просмотр всех+true+,0,-2,0,0";
                break;
            case 62:
                s = "Изменение цены,,Назад,id,|label,label_q2,Цена изменилась. Новая цена:+false+,0,-3,0,0|edit,edit_price,+NUMERIC,0,-1,0,0|label,label_q2_time,Время вышло+false,0,-3,0,0";
                break;
            case 63:
                s = "Установка стопа/лимита,Ок,Отмена,id,|label,label_limit,Лимит: +false+,0,-7,0,0|edit,edit_limit,0+DECIMAL,0,-1,0,0|label,label_stop,Стоп: +false+,0,-7,0,0|edit,edit_stop,0+DECIMAL,0,-1,0,0|checkbox,chk_trailing,Трейлинг+false+,0,-1,0,0|checkbox,chk_active,Активный+true+,0,-1,0,0|label,label_deal,Активировать при цене: +false,0,-7,0,0|edit,edit_actprice,0+DECIMAL,0,-7,0,0|label,label_grp,Группа+false+,0,-3,0,0|edit,edit_grp,+NUMERIC,0,-1,0,0|checkbox,chk_srok,Срок действия (ДД.ММ.ГГГГ)+false+,0,-1,0,0|edit,edit_actdate,11.11.2009,0,-1,0,0|edit,edit_acttime,11:00,0,-1,0,0";
                break;
            case 64:
                s = "Новости,Меню,Смотреть,in,|table,table_news,0+Время+Заголовок новости,30+70,1,1,0,0";
                break;
            case 65:
                s = "Изм-е параметров ордера,Ok,Отмена,id,|label,label_num_order_gtc,№ ордера: +false+,0,-3,0,0|label,label_instrument_gtc,Валюта: +false+,0,-3,0,0|checkbox,chk_trailing_order_gtc,Трейлинг для ордера+false+,0,-3,0,0|label,label_price_open_gtc,Цена открытия:+false+,0,-3,0,0|edit,edit_price_open_gtc,0+DECIMAL,0,-1,0,0|checkbox,chk_trailing_stop_gtc,Трейлинг для стопа+false+,0,-1,0,0|label,label_stop_gtc,Стоп:+false+,0,-3,0,0|edit,edit_stop_gtc,0+DECIMAL,0,-1,0,0|label,label_limit_gtc,Лимит:+false+,0,-3,0,0|edit,edit_limit_gtc,0+DECIMAL,0,-1,0,0|label,label_grp_gtc,№ группы+false+,0,-3,0,0|edit,edit_grp_gtc,0+NUMERIC,0,-1,0,0|checkbox,chk_active_gtc,Активный+false+,0,-1,0,0|label,label_active_gtc,Активировать при цене:+false+,0,-3,0,0|edit,edit_active_gtc,0+DECIMAL,0,-1,0,0|checkbox,chk_srok_gtc,Срок действия:+false+,0,-1,0,0|edit,edit_actdate_gtc,11.11.2006,0,-1,0,0|edit,edit_acttime_gtc,13:28,0,-1,0,0";
                break;
            case 66:
                s = "Выбор способа зачисл-я,Ok,Отмена,,|label,label_method_enrolment,Выберете способ которым вы предпочитаете зачислить деньги:+false++1,0,2,0,0|checkbox,chk_method_bank,Банк+true+method_enrolment,0,-5,0,0|checkbox,chk_method_webmoney,Webmoney+true+method_enrolment,0,-1,0,0|checkbox,chk_method_yandex,Яндекс.Деньги+true+method_enrolment,0,-1,0,0";
                break;
            case 67:
                s = "Информация,Ok,,,|label,label_info,Информация:+false++1,0,2,0,0|label,label_url,Информация:+true++2,0,-5,0,0|label,label_empty, +false,0,-1,0,0";
                break;
            default:
                return null;
        }
        // formNames is indexed by the same id, so it must hold an entry for every id that reaches
        // this line.
        String formName = formNames[n];

        TradeClient.logStep("After locale get: ");
        // Record 0 is the header. Records 1 onward are widgets in top-to-bottom order, and that
        // order matters because each negative y depends on the widget before it.
        String[] widgetText = splitString(s, '|');
        if (widgetText.length < 1) {
            return null;
        }
        // Five fields let the constructor choose the geometry; nine add x, y, width and height.
        // Any other count, such as one from an extra comma in a title, makes the whole screen
        // null.
        String[] commands = splitString(widgetText[0], ',');
        if (commands.length != 9 && commands.length != 5) {
            return null;
        }
        CommandBar cmdBar;
        // A command bar is created only when at least one soft-key label is non-empty. Screen 67,
        // which has only a left label, still gets one.
        if (commands[1].length() > 0 || commands[2].length() > 0) {
            cmdBar = new CommandBar();
        } else {
            cmdBar = null;
        }
        if (commands[1].length() > 0 && cmdBar != null) {
            // The left label is set into slot headerStyle and the right label into slot
            // defaultSlot.
            cmdBar.setLabel(commands[1], headerStyle);
        }
        if (commands[2].length() > 0 && cmdBar != null) {
            cmdBar.setLabel(commands[2], defaultSlot);
        }

        TextWidget titleLabel = null;
        // Popup menus leave the title empty, so titleLabel stays null and every title styling step
        // below is skipped.
        if (commands[0].length() > 0) {
            titleLabel = TextWidget.createLabel(commands[0]);
        }
        // These starting values are overwritten in both branches below. They equal alignHeader,
        // alignFooter, noValue, colorSelectionBg and colorSelection.
        int ta1 = 2;
        int ta2 = 2;
        int textBackColor = -2147483648;
        int textBackColor2 = 9023192;
        int textBackColor1 = 16711422;
        int formBackColor;
        // The style string must split into exactly ten '+' parts, empty ones included; otherwise
        // the static defaults are used. Part order: form background, title background, title font
        // index, bar background, bar font index, widget focus background, widget background,
        // widget border, widget font index, focused font index. Each parse call receives the
        // matching static as its fallback.
        String[] formAttr = splitString(commands[4], '+');
        if (formAttr.length == 10) {
            formBackColor = parseColor(formAttr[0], backColor2);
            if (titleLabel != null) {
                // Background and focused background get the same colour, so the title looks the
                // same whether or not it has focus.
                titleLabel.focusBgColor = titleLabel.bgColor = parseColor(formAttr[1], colorText);
                // parseAlignment's result is used as a font index, both here and for the command
                // bar and widgets.
                titleLabel.setFontIndex(parseAlignment(formAttr[2], alignTitle));
            }
            if (cmdBar != null) {
                cmdBar.focusBgColor = cmdBar.bgColor = parseColor(formAttr[3], textColor);
                cmdBar.setFontIndex(parseAlignment(formAttr[4], alignValue));
            }
            textBackColor2 = parseColor(formAttr[5], colorSelectionBg);
            textBackColor = parseColor(formAttr[6], noValue);
            textBackColor1 = parseColor(formAttr[7], colorSelection);
            ta1 = parseAlignment(formAttr[8], alignHeader);
            ta2 = parseAlignment(formAttr[9], alignFooter);
        } else {
            formBackColor = backColor2;
            if (titleLabel != null) {
                titleLabel.focusBgColor = titleLabel.bgColor = colorText;
                titleLabel.setFontIndex(alignTitle);
            }
            if (cmdBar != null) {
                cmdBar.focusBgColor = cmdBar.bgColor = textColor;
                cmdBar.setFontIndex(alignValue);
            }
            textBackColor2 = colorSelectionBg;
            textBackColor = noValue;
            textBackColor1 = colorSelection;
            ta1 = alignHeader;
            ta2 = alignFooter;
        }

        Config panel;
        int areaHeight, panely, panelx;
        // With a five-field header the panel picks its own geometry. The code reads back its
        // height and origin so the fit-to-content and edge-anchoring steps below can still act on
        // them.
        if (commands.length == 5) {
            panel = new Config(titleLabel, cmdBar);
            areaHeight = panel.viewHeight;
            panelx = panel.originX;
            panely = panel.originY;
        } else {
            // The fallbacks passed to parseIntOr describe a 176 by 220 area at the origin: height
            // 220, x 0, y 0, width 176.
            areaHeight = parseIntOr(commands[8], 220);
            panelx = parseIntOr(commands[5], 0);
            panely = parseIntOr(commands[6], 0);
            int panelWidth = parseIntOr(commands[7], 176);
            // Example: a width of 145 with maxItems 1000 stays 145, while with maxItems 800 it
            // becomes 116.
            if (panelWidth > 0) {
                panelWidth = panelWidth * maxItems / 1000;
            }
            panel = new Config(titleLabel, panelx, panely, panelWidth, areaHeight, cmdBar);
        }
        // Overrides the instance default with the form background chosen above.
        panel.backColor = formBackColor;

        panel.formName = formName;
        panel.screenId = n;
        if (titleLabel != null) {
            // The title takes the panel's width, which is already scaled. Its icon name is the
            // fourth header field.
            titleLabel.setWidth(panel.getWidth());
            titleLabel.setIconName(commands[3]);
        }

        // Bottom edge of the most recently built widget. It starts at 0, so a first record with y
        // -1 lands at 0 and one with y -3 at 2.
        int visibleShift = 0;
        for (int i = 1; i < widgetText.length; i++) {

            // A widget record has seven fields: type, name, '+' attributes, x, y, width and
            // height.
            String[] itemAttr = splitString(widgetText[i], ',');

            // table records may carry an extra column-width field
            int k = 3;
            // A wrong field count aborts the whole screen with null rather than skipping just that
            // record.
            if ((itemAttr.length != 7) && (!((itemAttr.length == 8) && (itemAttr[0].compareTo(Widget.typeNames[5]) == 0)))) {
                return null;
            }
            // Moving k to 4 makes itemAttr[3] the column-width field and shifts the geometry to
            // indices 4 through 7.
            if ((itemAttr.length == 8) && (itemAttr[0].compareTo(Widget.typeNames[5]) == 0)) {
                k++;
            }
            Widget widget = null;

            // k + 1 points at the y field: index 4 normally and index 5 for eight-field tables.
            int yAdj = parseIntOr(itemAttr[k + 1], 0);
            // negative y is relative to the bottom of the previous widget
            if (yAdj < 0) {
                // With the previous bottom at 40, y -1 gives 40 (touching), y -2 gives 41 and y -7
                // gives 46. A y of 0 or more is used as an absolute position.
                yAdj = visibleShift - yAdj - 1;
            }
            // Text records: the '+' parts are the text, a focusable flag (only 'true' counts), an
            // icon name and a mode digit. Parts that are absent keep the widget's defaults.
            if (itemAttr[0].compareTo(Widget.typeNames[1]) == 0) {
                String[] attrFlags = splitString(itemAttr[2], '+');
                if (attrFlags.length < 1 && attrFlags.length > 4) {
                    return null;
                }
                // x is read from itemAttr[3] directly; that matches k, because only tables shift
                // the fields.
                widget = new TextWidget(attrFlags[0], parseIntOr(itemAttr[3], 0), yAdj);
                if (attrFlags.length > 1 && attrFlags[1].compareTo("true") == 0) {
                    widget.focusable = true;
                }
                if (attrFlags.length > 2) {
                    ((TextWidget) widget).setIconName(attrFlags[2]);
                }
                // The height is queried here and again after list mode is switched on; neither
                // returned value is used.
                widget.getHeight();
                if (attrFlags.length > 3) {
                    if (attrFlags[3].compareTo("1") == 0) {
                        ((TextWidget) widget).setListMode(true);
                        widget.getHeight();
                    }
                    if (attrFlags[3].compareTo("2") == 0) {
                        ((TextWidget) widget).linkMode = true;
                    }
                }
                // Each widget is registered together with its type name.
                panel.addItem(widget, Widget.typeNames[1]);
            }
            // Edit records: the '+' parts are initial text, input type, maximum size, minimum
            // value and maximum value. An empty part leaves that setting untouched, so '+NUMERIC'
            // sets only the input type.
            if (itemAttr[0].compareTo(Widget.typeNames[2]) == 0) {
                String[] attrFlags = splitString(itemAttr[2], '+');
                if (attrFlags.length < 1 && attrFlags.length > 5) {
                    return null;
                }
                widget = new TextInputField(attrFlags[0], parseIntOr(itemAttr[3], 0), yAdj);
                if (attrFlags.length > 1 && attrFlags[1].length() > 0) {
                    ((TextInputField) widget).setInputType(attrFlags[1]);
                }
                if (attrFlags.length > 2 && attrFlags[2].length() > 0) {
                    ((TextInputField) widget).setMaxSize(parseIntOr(attrFlags[2], 999));
                }
                if (attrFlags.length > 3 && attrFlags[3].length() > 0) {
                    ((TextInputField) widget).setMinValue(parseIntOr(attrFlags[3], 0));
                }
                if (attrFlags.length > 4 && attrFlags[4].length() > 0) {
                    ((TextInputField) widget).setMaxValue(parseIntOr(attrFlags[4], 999));
                }
                panel.addItem(widget, Widget.typeNames[2]);
            }
            // Checkbox records need exactly three '+' parts: text, an initial state that is set
            // only for 'true', and a group name. Any other count returns null for the whole
            // screen.
            if (itemAttr[0].compareTo(Widget.typeNames[3]) == 0) {
                String[] attrFlags = splitString(itemAttr[2], '+');
                if (attrFlags.length != 3) {
                    return null;
                }
                widget = new RadioButton(attrFlags[0], attrFlags[1].compareTo("true") == 0,
                        parseIntOr(itemAttr[3], 0), yAdj);
                panel.addItem(widget, Widget.typeNames[3]);
                // The button is added to the panel before lookupGroup runs with its group name; an
                // empty group name skips the call.
                if (attrFlags[2].length() > 0) {
                    panel.lookupGroup((RadioButton) widget, attrFlags[2]);
                }
            }
            if (itemAttr[0].compareTo(Widget.typeNames[4]) == 0) {
                String[] attrFlags = splitString(itemAttr[2], '+');
                // Each '+' part becomes one menu entry in the order written.
                Vector vector = new Vector();
                for (int j = 0; j < attrFlags.length; j++) {
                    vector.addElement(attrFlags[j]);
                }
                widget = new SelectMenu(vector, parseIntOr(itemAttr[3], 0), yAdj);
                // selectFirst runs only after the menu has been added to the panel.
                panel.addItem(widget, Widget.typeNames[4]);
                ((SelectMenu) widget).selectFirst();
            }
            if (itemAttr[0].compareTo(Widget.typeNames[5]) == 0) {
                String[] attrFlags = splitString(itemAttr[2], '+');
                // The first '+' part is parsed as an int and passed as the third argument. The
                // rest are headers, so '0+Время+Заголовок новости' makes two columns with those
                // headers.
                widget = new TableView(
                        parseIntOr(itemAttr[k], 0), yAdj,
                        parseIntOr(attrFlags[0], 0),
                        attrFlags.length - 1);
                for (int j = 1; j < attrFlags.length; j++) {
                    ((TableView) widget).headers[j - 1] = attrFlags[j];
                }
                panel.addItem(widget, Widget.typeNames[5]);
                // Only a zero or negative height field lets the table compute its own height; a
                // positive one is applied by setHeight further down.
                if (parseIntOr(itemAttr[k + 3], 0) <= 0) {
                    widget.updateHeight();
                }
                if (itemAttr.length == 8) {
                    // The extra column-width field, such as '30+70', is split on '+' and passed on
                    // as strings.
                    String[] deltaCx = splitString(itemAttr[3], '+');
                    ((TableView) widget).setColumnWidths(deltaCx);
                }
            }
            // Graph records need exactly three '+' parts: a title string and two short values.
            if (itemAttr[0].compareTo(Widget.typeNames[7]) == 0) {
                String[] attrFlags = splitString(itemAttr[2], '+');
                if (attrFlags.length != 3) {
                    return null;
                }
                // x, width and height come from fixed indices 3, 5 and 6 through Integer.parseInt
                // and Short.parseShort. A malformed number therefore throws NumberFormatException
                // instead of making the method return null.
                widget = new GraphView(Integer.parseInt(itemAttr[3]), yAdj,
                        Integer.parseInt(itemAttr[5]),
                        Integer.parseInt(itemAttr[6]),
                        attrFlags[0],
                        Short.parseShort(attrFlags[1]),
                        Short.parseShort(attrFlags[2])
                );
                // demoFlag picks the listener attached to the graph. Values outside 1 to 12 leave
                // the graph without one.
                if (Config.demoFlag == 1)
                    ((GraphView) widget).setListener(new HistogramPainter((GraphView) widget));
                if (Config.demoFlag == 2)
                    ((GraphView) widget).setListener(new ChartPanel((GraphView) widget));
                if (Config.demoFlag == 3)
                    ((GraphView) widget).setListener(new CciChart((GraphView) widget));
                if (Config.demoFlag == 4)
                    ((GraphView) widget).setListener(new LineIndicator((GraphView) widget));
                if (Config.demoFlag == 5)
                    ((GraphView) widget).setListener(new BarPainter((GraphView) widget));
                if (Config.demoFlag == 6)
                    ((GraphView) widget).setListener(new MacdChart((GraphView) widget));
                if (Config.demoFlag == 7)
                    ((GraphView) widget).setListener(new MarkerOverlayView((GraphView) widget));
                if (Config.demoFlag == 8)
                    ((GraphView) widget).setListener(new ChartView((GraphView) widget));
                if (Config.demoFlag == 9)
                    ((GraphView) widget).setListener(new ScaleView((GraphView) widget));
                if (Config.demoFlag == 10)
                    ((GraphView) widget).setListener(new StochasticChart((GraphView) widget));
                if (Config.demoFlag == 11)
                    ((GraphView) widget).setListener(new LinePainter((GraphView) widget));
                if (Config.demoFlag == 12)
                    ((GraphView) widget).setListener(new CrossMarkerView((GraphView) widget));
                panel.addItem(widget, Widget.typeNames[7]);
            }
            // Every built widget gets the form-wide style: background, focused background, border
            // colour, and normal and focused font index, all taken from the style string or the
            // defaults.
            if (widget != null) {
                widget.bgColor = textBackColor;
                widget.focusBgColor = textBackColor2;
                widget.borderColor = textBackColor1;
                widget.setFontIndex(ta1);

                widget.focusFontIndex = ta2;
                // The record's second field, the widget name, is stored in text. The special cases
                // below look widgets up by such names.
                widget.text = itemAttr[1];

                // Width uses the same maxItems per-mille scale as the form, while height is
                // applied unscaled. Zero or negative values keep the widget's own size.
                int dx = parseIntOr(itemAttr[k + 2], 0);
                if (dx > 0) {
                    widget.setWidth(dx * maxItems / 1000);
                }
                int dy = parseIntOr(itemAttr[k + 3], 0);
                if (dy > 0) {
                    widget.setHeight(dy);
                }
            }
            // This bottom edge becomes the anchor for the next record's negative y.
            visibleShift = widget.baseY + widget.getHeight();
        }
        // A non-positive height means fit to content. With the last bottom at 150 and height -3,
        // the view is 153 tall.
        if (areaHeight <= 0) {
            panel.viewHeight = visibleShift - areaHeight;
        }
        if (panely < 0) {
            // A negative y anchors the form to the bottom of a 220-pixel-tall area. With
            // viewHeight 153 and y -1, this gives 220 - 153 - 1 + 1 = 67, before the bar height is
            // subtracted so the form sits above the command bar.
            panel.originY = 220 - panel.viewHeight + panely + 1;
            if (cmdBar != null) {
                panel.originY -= cmdBar.getHeight();
            }
        }
        if (panelx < 0) {
            // A negative x anchors the form to the right edge of a 176-pixel width in the same
            // way, using areaWidth; x -2 leaves one pixel free.
            panel.originX = 176 - panel.areaWidth + panelx + 1;
        }
        if (n == 11) {
            // Screen 11 makes edit_real_wm unfocusable right after the screen is built.
            panel.findItem("edit_real_wm").focusable = false;
        }
        if (n == 51) {
            // Screen 51 shows buyPrice when buyFlag is set and sellPrice otherwise, so whichever
            // price is chosen must be non-null before this id is requested.
            if (buyFlag) {
                setEditText(panel, "edit_price", buyPrice.toString());
            } else {
                setEditText(panel, "edit_price", sellPrice.toString());
            }
        }
        return panel;
    }

    /**
     * Set from formNames by createScreen.
     */
    private String formName = "";
    /**
     * Instance background, overwritten by createScreen with the parsed or default form background.
     */
    private int backColor = 9618687;
    /**
     * These statics act as defaults when a header's style string does not have exactly ten parts.
     * When it does, each one is the fallback for its matching part.
     */
    public static int backColor2 = 9618687;
    public static int alignHeader = 2;
    public static int alignFooter = 2;
    /**
     * Default widget background; it equals the -2147483648 starting value used in createScreen.
     */
    public static int noValue = Integer.MIN_VALUE;
    public static int colorSelectionBg = 9023192;
    public static int colorSelection = 16711422;
    public static int colorText = 4230344;
    public static int alignTitle = 2;
    public static int textColor = 4230344;
    public static int alignValue = 2;
    /**
     * Stays -1 until createScreen stores the id the screen was built from.
     */
    private int screenId = -1;
    /**
     * createScreen rewrites originX and originY only when the header gives a negative x or y.
     */
    public int originX;
    public int originY;
    /**
     * Used to anchor a form with a negative x against the right edge.
     */
    private int areaWidth;
    /**
     * Replaced by content height plus padding when the header height is zero or negative.
     */
    public int viewHeight;
    public TextWidget titleLabel;
    public Vector commands = null;
    public int scrollOffset = 0;
    public static int rectWidth;
    public static int rectHeight;
    public static int rectX;
    public static int rectY;
    public static String accountText = "";
    public static String lastMessage = "";
    public static final int[] codeIds;
    public static String activeTitle;
    public static int barX;
    public static int sliderX;
    public static int sliderWidth;
    /**
     * Selects which listener, 1 to 12, createScreen attaches to graph records.
     */
    public static int demoFlag;
    public static int tableRows;
    public static int tableCols;
    /**
     * buyPrice and sellPrice are read only when screen 51 is built, to fill edit_price.
     */
    public static Decimal buyPrice;
    public static Decimal sellPrice;
    /**
     * Chooses between buyPrice (true) and sellPrice (false) for screen 51.
     */
    public static boolean buyFlag;
    /**
     * headerStyle and defaultSlot are the slot arguments passed to CommandBar.setLabel for the
     * left and right soft-key labels.
     */
    public static int headerStyle;
    public static int defaultSlot;
}
