/*
 * Plain holder for a detail row: name, sub-name, value and an integer level, all public fields
 * filled by the constructor.
 */
package app.weather.live.model;

public class WeatherDetailItem {
    public String name;
    public String subName;
    public String value;
    public int level;

    public WeatherDetailItem(String name, String subName, String value, int level) {
        this.name = name;
        this.subName = subName;
        this.value = value;
        this.level = level;
    }
}
