// Stand-in for the platform's class ProductSettingService.
package kd.bos.product;

public class ProductSettingService {
}
