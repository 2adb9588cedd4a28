/*
 * Immutable event posted on EventBus, carrying one string key that is fixed at construction.
 */
package weather.app.home.city.statistics;

/**
 * 在选择城市列表里确认了一个城市；choiceKey 为所选城市的层级
 */
public class CityChosenEvent {

    private final String choiceKey;

    public CityChosenEvent(String choiceKey) {
        this.choiceKey = choiceKey;
    }

    public String getChoiceKey() {
        return choiceKey;
    }
}
