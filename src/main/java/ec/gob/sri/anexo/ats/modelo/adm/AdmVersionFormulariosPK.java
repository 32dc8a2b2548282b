/*
 * Embeddable composite key of the form-version entity, made of a mandatory version code of up to
 * 16 characters and a mandatory form code of up to 10. Equality compares both codes field by field
 * and treats two nulls as equal, while the hash is the sum of the two string hashes.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class AdmVersionFormulariosPK implements Serializable {
	@Basic(optional = false)
	@Column(name = "CODIGO_VERSION_FORMULARIO", nullable = false, length = 16)
	private String codigoVersionFormulario;
	@Basic(optional = false)
	@Column(name = "CODIGO_FORMULARIO", nullable = false, length = 10)
	private String codigoFormulario;

	public AdmVersionFormulariosPK() {
	}

	/**
	 * Argument order is version code, then form code; swapping them builds a different key that
	 * still hashes the same.
	 */
	public AdmVersionFormulariosPK(String codigoVersionFormulario,
			String codigoFormulario) {
		this.codigoVersionFormulario = codigoVersionFormulario;
		this.codigoFormulario = codigoFormulario;
	}

	public String getCodigoVersionFormulario() {
		return codigoVersionFormulario;
	}

	public void setCodigoVersionFormulario(String codigoVersionFormulario) {
		this.codigoVersionFormulario = codigoVersionFormulario;
	}

	public String getCodigoFormulario() {
		return codigoFormulario;
	}

	public void setCodigoFormulario(String codigoFormulario) {
		this.codigoFormulario = codigoFormulario;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += (codigoVersionFormulario != null ? codigoVersionFormulario
				.hashCode() : 0);
		// Addition ignores order: version "A" with form "B" gives 65 + 66 = 131, the same as
		// version "B" with form "A"; equals still tells them apart.
		hash += (codigoFormulario != null ? codigoFormulario.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {

		if (!(object instanceof AdmVersionFormulariosPK)) {
			return false;
		}
		AdmVersionFormulariosPK other = (AdmVersionFormulariosPK) object;
		if ((this.codigoVersionFormulario == null && other.codigoVersionFormulario != null)
				|| (this.codigoVersionFormulario != null && !this.codigoVersionFormulario
						.equals(other.codigoVersionFormulario))) {
			return false;
		}
		// Reached only after the version codes match; a null form code here equals only another
		// null.
		if ((this.codigoFormulario == null && other.codigoFormulario != null)
				|| (this.codigoFormulario != null && !this.codigoFormulario
						.equals(other.codigoFormulario))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.entity.AdmVersionFormulariosPK[ codigoVersionFormulario="
				+ codigoVersionFormulario + ", codigoFormulario="
				+ codigoFormulario + " ]";
	}

}
