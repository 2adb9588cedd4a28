package app.ad.express.style;

/**
 * Uses every default of BaseAdStyle.
 */
public class DefaultAdStyle extends BaseAdStyle{
}
