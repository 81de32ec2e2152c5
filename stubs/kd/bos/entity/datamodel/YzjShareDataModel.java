// Stand-in for the platform's class YzjShareDataModel.
package kd.bos.entity.datamodel;

public class YzjShareDataModel {
}
