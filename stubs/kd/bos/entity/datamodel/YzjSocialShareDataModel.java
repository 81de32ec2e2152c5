// Stand-in for the platform's class YzjSocialShareDataModel.
package kd.bos.entity.datamodel;

public class YzjSocialShareDataModel {
}
