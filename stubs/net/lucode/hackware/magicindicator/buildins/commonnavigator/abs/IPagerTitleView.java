// Stand-in for MagicIndicator (not served): one tab of a navigator, told when it becomes the selected tab or stops being it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
