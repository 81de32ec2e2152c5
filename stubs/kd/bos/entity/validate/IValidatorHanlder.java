// Stand-in for the platform's interface IValidatorHanlder.
package kd.bos.entity.validate;

public interface IValidatorHanlder {
}
