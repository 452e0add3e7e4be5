package widgetconfig;

/**
 * The saved configuration of one placed widget.
 */
public class WidgetConfig {

    /** The widget's style, such as "WidgetSet2" (the "type" of its widget_data file). */
    public String widgetType;
}
